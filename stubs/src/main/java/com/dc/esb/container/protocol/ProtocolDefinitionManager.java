/*
 * Stand-in for the bus container runtime's protocol definition manager, which cannot be had. It
 * keeps each protocol type's config, parser and connector class names by protocol name.
 * loadFromLocal(file) registers the <protocol name=".."> entries of a protocolDefinition.xml (with
 * configImpl, parserImpl and connectorImpl children); loadFromLocal() reads
 * <installRoot>/common/protocolDefinition.xml. A file that cannot be read fails the load.
 */
package com.dc.esb.container.protocol;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProtocolDefinitionManager {

	private static final ProtocolDefinitionManager INSTANCE = new ProtocolDefinitionManager();

	private final Map<String, String[]> definitions = new ConcurrentHashMap<String, String[]>();

	public static ProtocolDefinitionManager getInstance() {
		return INSTANCE;
	}

	public void registerDefinition(String name, String configImpl, String parserImpl, String connectorImpl) {
		definitions.put(name, new String[] { configImpl, parserImpl, connectorImpl });
	}

	public void loadFromLocal() {
		File f = LocalConfig.file("common/protocolDefinition.xml");
		if (f.exists()) {
			loadFromLocal(f.getPath());
		}
	}

	public void loadFromLocal(String file) {
		try {
			NodeList list = LocalConfig.parse(new File(file)).getElementsByTagName("protocol");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				registerDefinition(e.getAttribute("name"), LocalConfig.text(e, "configImpl"),
						LocalConfig.text(e, "parserImpl"), LocalConfig.text(e, "connectorImpl"));
			}
		} catch (Exception e) {
			throw new IllegalStateException("Can not load protocol definitions from " + file, e);
		}
	}

	/**
	 * The config, parser and connector class names of a protocol, or null.
	 */
	public String[] getDefinition(String name) {
		String[] d = definitions.get(name);
		return d == null ? null : d.clone();
	}

	public Set<String> getDefinitionNames() {
		return new TreeSet<String>(definitions.keySet());
	}
}
