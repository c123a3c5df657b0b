/*
 * Stand-in for the bus container runtime's service container, which cannot be had. It keeps the
 * services deployed in it by id. It lives here, not in stubs/, because it holds the project's
 * IService.
 */
package com.dc.esb.container.sclite;

import com.dc.esb.container.core.sclite.IService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceContainer {

	private static final ServiceContainer INSTANCE = new ServiceContainer();

	/**
	 * Lookups run while services register and are removed. A null id or service throws
	 * NullPointerException.
	 */
	private final Map<String, IService> services = new ConcurrentHashMap<String, IService>();

	public static ServiceContainer getInstance() {
		return INSTANCE;
	}

	public void registerService(String id, IService service) {
		// Registering an id again replaces the earlier service.
		services.put(id, service);
	}

	public IService getService(String id) {
		// Returns null for an id that is not registered.
		return services.get(id);
	}

	public void removeService(String id) {
		services.remove(id);
	}
}
