/*
 * Stand-in for the bus container runtime's configuration interface, which cannot be had.
 * Only the members that the project calls.
 */
package com.renribex.interfaces.esb;

public interface IESBConfig {

	String getInstallRoot();

	String getProperty(String name);

	int getNodeType();
}
