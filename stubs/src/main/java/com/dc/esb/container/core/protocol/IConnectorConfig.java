/*
 * Stand-in for the bus container runtime's connector configuration, which cannot be had.
 */
package com.dc.esb.container.core.protocol;

public interface IConnectorConfig {

	String getID();
}
