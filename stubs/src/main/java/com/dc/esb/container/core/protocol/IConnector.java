/*
 * Stand-in for the bus container runtime's protocol connector type, which cannot be had; see
 * com.dc.esb.container.protocol.RuntimeConnector.
 */
package com.dc.esb.container.core.protocol;

import java.io.IOException;

public interface IConnector {

	IConnectorConfig getConfig();

	Object receive(Object context) throws IOException;

	void start();

	void stop();
}
