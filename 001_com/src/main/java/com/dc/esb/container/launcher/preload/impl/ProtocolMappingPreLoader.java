/*
 * Startup step that asks the ProtocolMappingManager singleton to load mappings locally, passing on
 * any ConfigException.
 */
package com.dc.esb.container.launcher.preload.impl;

import com.dc.esb.container.ConfigException;
import com.dc.esb.container.protocol.ProtocolMappingManager;

public class ProtocolMappingPreLoader extends AbstractPreLoader {

	@Override
	public void preload() throws ConfigException {
		ProtocolMappingManager.getInstance().loadFromLocal();
	}

}
