/*
 * Stand-in for the bus container runtime's protocol mapping manager, which cannot be had. It keeps
 * which channel flows are mapped on each protocol config, each protocol config's request and
 * response flows, and each service's request and response configs and flow. loadFromLocal maps the
 * flows named in <installRoot>/protocol/<id>.xml (requestFlowName, responseFlowName).
 */
package com.dc.esb.container.protocol;

import com.dc.esb.container.ConfigException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolMappingManager {

	private static final ProtocolMappingManager INSTANCE = new ProtocolMappingManager();

	private final Map<String, List<String>> channels = new ConcurrentHashMap<String, List<String>>();
	private final Map<String, String[]> flows = new ConcurrentHashMap<String, String[]>();
	private final Map<String, String[]> services = new ConcurrentHashMap<String, String[]>();

	public static ProtocolMappingManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Maps the channel flow on its request and its response protocol config. The last argument is
	 * not used by the stand-in.
	 */
	public void registerChannelMapping(String channel, String inConfig, String outConfig, String unused) {
		for (String config : new String[] { inConfig, outConfig }) {
			List<String> list = channels.computeIfAbsent(config, k -> new CopyOnWriteArrayList<String>());
			if (!list.contains(channel)) {
				list.add(channel);
			}
		}
	}

	/**
	 * The channel flows mapped on a config, or null when there is none.
	 */
	public List<String> getChannelOnConfig(String configId) {
		List<String> list = channels.get(configId);
		return list == null ? null : new ArrayList<String>(list);
	}

	public void loadFromLocal() throws ConfigException {
		for (File f : LocalConfig.protocolFiles()) {
			org.w3c.dom.Element root = LocalConfig.parse(f).getDocumentElement();
			registerFlowMapping(LocalConfig.id(f), LocalConfig.text(root, "requestFlowName"),
					LocalConfig.text(root, "responseFlowName"));
		}
	}

	public void registerFlowMapping(String configId, String requestFlow, String responseFlow) {
		flows.put(configId, new String[] { requestFlow, responseFlow });
	}

	public void registerServiceMapping(String serviceId, String inConfig, String outConfig, String flowName) {
		services.put(serviceId, new String[] { inConfig, outConfig, flowName });
	}

	public void deleteServiceMapping(String serviceId) {
		services.remove(serviceId);
	}
}
