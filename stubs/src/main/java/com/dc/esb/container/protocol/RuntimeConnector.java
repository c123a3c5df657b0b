/*
 * Stand-in for the bus container runtime's protocol connector, which cannot be had. It has no
 * transport: what the transport delivers is handed to deliver, and receive takes it out in order
 * (null when nothing is waiting). A stopped connector receives nothing.
 */
package com.dc.esb.container.protocol;

import com.dc.esb.container.core.protocol.IConnector;
import com.dc.esb.container.core.protocol.IConnectorConfig;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RuntimeConnector implements IConnector {

	private final String id;
	private final ConcurrentLinkedQueue<Object> inbox = new ConcurrentLinkedQueue<Object>();
	private volatile boolean started = false;

	public RuntimeConnector(String id) {
		this.id = id;
	}

	public IConnectorConfig getConfig() {
		return () -> id;
	}

	public void deliver(Object message) {
		inbox.offer(message);
	}

	public Object receive(Object context) throws IOException {
		if (!started) {
			throw new IOException("Connector " + id + " is not started");
		}
		return inbox.poll();
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}
}
