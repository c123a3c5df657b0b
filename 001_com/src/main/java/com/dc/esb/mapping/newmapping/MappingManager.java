package com.dc.esb.mapping.newmapping;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MappingManager {

	/**
	 * Keyed by service id; a later add for the same id replaces the earlier list.
	 */
	private static Map<String, List<MappingItem>> mappingServices = new HashMap<String, List<MappingItem>>();

	public static synchronized void addMappingService(String serviceId, List<MappingItem> mappings){
		mappingServices.put(serviceId, mappings);
	}

	public static synchronized List<MappingItem> getMappingService(String serviceId){
		return mappingServices.get(serviceId);
	}

	public static synchronized void deleteMappingService(String serviceId) {
		List<MappingItem> items = mappingServices.remove(serviceId);
		if(items != null) {
			// The removed list is cleared, so callers holding it see it become empty.
			items.clear();
			items = null;
		}
	}
}
