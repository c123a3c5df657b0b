/*
 * Stand-in for the bus container runtime's configuration (com.renribex.impls.esb.ESBConfig),
 * which cannot be had. The install root is the system property com.dc.install_path, which the
 * terminal's start sets; other settings are read from the system properties, and the node type
 * from "esb.node.type" (0 when unset).
 */
package com.renribex.impls.esb;

import com.renribex.interfaces.esb.IESBConfig;

public class ESBConfig implements IESBConfig {

	private static final ESBConfig CONFIG = new ESBConfig();

	public static IESBConfig getConfig() {
		return CONFIG;
	}

	public String getInstallRoot() {
		return System.getProperty("com.dc.install_path");
	}

	public String getProperty(String name) {
		return System.getProperty(name);
	}

	public int getNodeType() {
		return Integer.parseInt(System.getProperty("esb.node.type", "0"));
	}
}
