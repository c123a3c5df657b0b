/*
 * Stand-in for the bus container runtime's protocol mapping manager, which cannot be had. It keeps
 * which channel flows are mapped on each protocol config.
 */
package com.dc.esb.container.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolMappingManager {

	private static final ProtocolMappingManager INSTANCE = new ProtocolMappingManager();

	private final Map<String, List<String>> channels = new ConcurrentHashMap<String, List<String>>();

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
}
