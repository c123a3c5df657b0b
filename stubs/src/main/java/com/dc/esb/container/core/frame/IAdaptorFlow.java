/*
 * Stand-in for the bus container runtime's adaptor flow type, which cannot be had: the node
 * services it runs in order, and its attributes.
 */
package com.dc.esb.container.core.frame;

public interface IAdaptorFlow {

	String[] getNodeServices();

	IFlowAttribute getAttribute();
}
