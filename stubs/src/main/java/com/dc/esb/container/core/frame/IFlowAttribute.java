/*
 * Stand-in for the bus container runtime's adaptor flow attributes, which cannot be had.
 */
package com.dc.esb.container.core.frame;

public interface IFlowAttribute {

	Object getCommonAttr(String name);
}
