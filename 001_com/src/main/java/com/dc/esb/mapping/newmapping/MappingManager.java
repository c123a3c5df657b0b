/*
 * Keeps each service's mapping rules in a static map keyed by service id, filled from XML files by
 * loadMappingServices and read by MappingService.invoke. Map access is synchronized; files are
 * parsed outside the lock.
 */
package com.dc.esb.mapping.newmapping;

import com.renribex.impls.esb.ESBConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MappingManager {

	private static Map<String, List<MappingItem>> mappingServices = new HashMap<String, List<MappingItem>>();

	public static synchronized void addMappingService(String serviceId, List<MappingItem> mappings){
		// A repeated id replaces the earlier list.
		mappingServices.put(serviceId, mappings);
	}

	/**
	 * Adds the rules of each service from its file <installRoot>/common/mapping/<serviceId>.xml.
	 * The root element holds <item source="..." target="..."/> rules and <foreach source="..."
	 * target="..."> elements, whose own rules run once per element of the source list.
	 */
	public static void loadMappingServices() throws DocumentException {
		File[] files = new File(ESBConfig.getConfig().getInstallRoot(), "common/mapping").listFiles();
		// listFiles gives null for a missing or unreadable directory, and the loop then adds
		// nothing.
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			// The service id is the file name without .xml, e.g. order.xml gives order.
			if (name.endsWith(".xml"))
				addMappingService(name.substring(0, name.length() - 4),
						readItems(new SAXReader().read(files[i]).getRootElement()));
		}
	}

	private static List<MappingItem> readItems(Element parent) {
		List<MappingItem> items = new ArrayList<MappingItem>();
		for (Object o : parent.elements()) {
			Element e = (Element) o;
			if ("foreach".equals(e.getName())) {
				ForeachMappintItem each = new ForeachMappintItem(e.attributeValue("source"),
						e.attributeValue("target"));
				// Reading recurses, so foreach elements may nest to any depth; any other element
				// name becomes a plain rule.
				each.setMappings(readItems(e));
				items.add(each);
			} else {
				items.add(new MappingItem(e.attributeValue("source"), e.attributeValue("target")));
			}
		}
		return items;
	}

	public static synchronized List<MappingItem> getMappingService(String serviceId){
		return mappingServices.get(serviceId);
	}

	public static synchronized void deleteMappingService(String serviceId) {
		List<MappingItem> items = mappingServices.remove(serviceId);
		if(items != null) {
			// The removed list is also emptied, so a caller still holding it sees no rules.
			items.clear();
			items = null;
		}
	}
}
