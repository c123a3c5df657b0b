/*
 * Stand-in for the bus container runtime's adaptor flow step type, which cannot be had: the node
 * service a step runs, and the step's attributes.
 */
package com.dc.esb.container.core.frame;

public interface IAdaptorFlowRaft {

	String getName();

	Object getAttribute(String name);
}
