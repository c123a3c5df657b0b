/*
 * Stand-in for the bus container runtime's deployed service cell, which cannot be had.
 */
package com.dc.esb.container.deployment.interfaces;

public interface IServiceCell {

	Object getServiceProperty(String name);
}
