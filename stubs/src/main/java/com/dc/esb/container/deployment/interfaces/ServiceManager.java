/*
 * Stand-in for the bus container runtime's deployment manager, which cannot be had. It keeps the
 * properties (such as "serviceType") of each deployed service.
 */
package com.dc.esb.container.deployment.interfaces;

import com.dc.esb.container.ManagementException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

	private final Map<String, Map<String, Object>> services = new ConcurrentHashMap<String, Map<String, Object>>();

	public void addService(String id, Map<String, Object> properties) {
		services.put(id, new HashMap<String, Object>(properties));
	}

	public IServiceCell getService(String id) throws ManagementException {
		Map<String, Object> properties = services.get(id);
		if (properties == null) {
			throw new ManagementException("Service <" + id + "> is not deployed");
		}
		return properties::get;
	}
}
