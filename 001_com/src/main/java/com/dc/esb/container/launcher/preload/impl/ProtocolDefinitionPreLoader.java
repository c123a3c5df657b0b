/*
 * Startup step that asks the ProtocolDefinitionManager singleton to load definitions locally,
 * passing on any ConfigException.
 */
package com.dc.esb.container.launcher.preload.impl;

import com.dc.esb.container.ConfigException;
import com.dc.esb.container.protocol.ProtocolDefinitionManager;

public class ProtocolDefinitionPreLoader extends AbstractPreLoader {

	@Override
	public void preload() throws ConfigException {
		ProtocolDefinitionManager.getInstance().loadFromLocal();
	}

}
