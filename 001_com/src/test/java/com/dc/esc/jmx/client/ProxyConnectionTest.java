/*
 * Starts a terminal through TerminalTest.start, which gives its JMX service URL, and calls the
 * console's proxies and a raw JMX connect against it. Leaked connectors are detected by counting
 * JMX client heartbeat threads before and after the proxy calls.
 */
package com.dc.esc.jmx.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dc.esb.startup.standalone.TerminalTest;

import java.util.Collections;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

/**
 * The console's proxies against the terminal's JMXServer: each call closes its connector, and the
 * server takes no connection without the esc.auth.ESCACL id and password.
 */
public class ProxyConnectionTest {

	@Test
	public void eachProxyCallClosesItsConnector() throws Exception {
		String jmx = TerminalTest.start();
		// The baseline is taken after the terminal is up, so only connectors the proxies leave
		// open raise the count.
		long before = heartbeats();
		new AdapterFlowProxy(jmx).deleteAdapterFlow("none");
		new BaseServiceFlowProxy(jmx).startBaseService("none");
		new CommCmdProxy(jmx).getEscLoadInfo();
		new ProtocolServerProxy(jmx).queryAllProtocolType();
		new ProtocolTypeProxy(jmx).updateProtocolType("none");
		new ServiceIdentifyProxy(jmx).addIdentify("none");
		new ServiceProxy(jmx).queryAllService();
		new ServiceServerProxy(jmx).stop("none");
		new VersionProxy(jmx).deleteVersion("none.zip", "0");
		// A closed connector's heartbeat thread may end a moment later, so the count is polled up
		// to 100 × 20 ms = 2 s before the comparison.
		for (int i = 0; i < 100 && heartbeats() > before; i++) {
			Thread.sleep(20);
		}
		assertEquals(before, heartbeats());
	}

	@Test
	public void theTerminalRefusesAConnectWithoutTheIdAndPassword() throws Exception {
		JMXServiceURL url = new JMXServiceURL(TerminalTest.start());
		// Two cases: no credentials at all, and a known id with a wrong password; each connect
		// must throw SecurityException.
		for (Object credentials : new Object[] { null, new String[] { "SmartESC", "wrong" } }) {
			try {
				JMXConnectorFactory.connect(url, Collections.singletonMap(JMXConnector.CREDENTIALS, credentials)).close();
				fail("connected with " + credentials);
			} catch (SecurityException e) {
			}
		}
	}

	/** Each open JMX client connector keeps one heartbeat thread. */
	public static long heartbeats() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("JMX client heartbeat")).count();
	}
}
