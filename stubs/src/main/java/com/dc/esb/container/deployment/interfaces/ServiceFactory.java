/*
 * Stand-in for the bus container runtime's service deployment factory, which cannot be had.
 */
package com.dc.esb.container.deployment.interfaces;

public class ServiceFactory {

	private static final ServiceFactory DEFAULT = new ServiceFactory();

	private final ServiceManager manager = new ServiceManager();

	public static ServiceFactory createDefaultServiceFactory() {
		return DEFAULT;
	}

	public ServiceManager getServiceManager() {
		return manager;
	}
}
