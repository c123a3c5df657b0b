/*
 * Startup step that loads protocol configuration and then has a new ProtocolServer load all
 * protocol servers; a ConfigException from the first step stops the second.
 */
package com.dc.esb.container.launcher.preload.impl;

import com.dc.esb.container.ConfigException;
import com.dc.esb.container.protocol.ProtocolConfigManager;
import com.dc.esc.jmx.bean.ProtocolServer;

public class ProtocolConfigPreLoader extends AbstractPreLoader {

	@Override
	public void preload() throws ConfigException {
		ProtocolConfigManager.getInstance().loadFromLocal();

        ProtocolServer server = new ProtocolServer();
        server.loadAllProtocolServer();
	}

}
