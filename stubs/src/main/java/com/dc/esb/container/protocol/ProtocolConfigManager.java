/*
 * Stand-in for the bus container runtime's protocol config manager, which cannot be had. It keeps
 * each registered protocol config (its XML) with a RuntimeConnector of the same id: registering
 * replaces the config and gives it a new, stopped connector; starting a config starts its connector;
 * deleting stops and drops both. loadFromLocal registers <installRoot>/protocol/<id>.xml.
 */
package com.dc.esb.container.protocol;

import com.dc.esb.container.ConfigException;
import com.dc.esb.container.core.protocol.IConnector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtocolConfigManager {

	private static final ProtocolConfigManager INSTANCE = new ProtocolConfigManager();

	private final Map<String, String> configs = new ConcurrentHashMap<String, String>();
	private final Map<String, RuntimeConnector> connectors = new ConcurrentHashMap<String, RuntimeConnector>();

	public static ProtocolConfigManager getInstance() {
		return INSTANCE;
	}

	public void loadFromLocal() throws ConfigException {
		for (File f : LocalConfig.protocolFiles()) {
			try {
				registerConfig(LocalConfig.id(f), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new ConfigException(e);
			}
		}
	}

	public void registerConfig(String id, String xml) {
		configs.put(id, xml);
		RuntimeConnector old = connectors.put(id, new RuntimeConnector(id));
		if (old != null) {
			old.stop();
		}
	}

	public void startConfig(String id) {
		connector(id).start();
	}

	public void deleteConfig(String id) {
		connector(id).stop();
		connectors.remove(id);
		configs.remove(id);
	}

	/**
	 * The connector of a registered config, or null.
	 */
	public IConnector getRuntimeConnector(String id) {
		return connectors.get(id);
	}

	private RuntimeConnector connector(String id) {
		RuntimeConnector connector = connectors.get(id);
		if (connector == null) {
			throw new IllegalArgumentException("Protocol config [" + id + "] is not registered");
		}
		return connector;
	}
}
