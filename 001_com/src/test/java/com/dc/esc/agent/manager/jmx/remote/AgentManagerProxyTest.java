/*
 * Starts the agent in this JVM from the command line, with its JMX port, version port and working
 * folder, then calls the console's static AgentManagerProxy methods with the JMX URL, much as the
 * console does. Most calls answer "S" for success or "F" for failure. The class-level folder and
 * ports are shared, so all tests talk to one agent. The last test counts heartbeats, which must
 * return to their earlier number, to check that every call closes its connection.
 */
package com.dc.esc.agent.manager.jmx.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dc.esc.agent.manager.jmx.remote.VersionManagerProxy.TCPVersionConnector;
import com.dc.esc.agent.manager.jmx.remote.VersionManagerProxy.VersionZip;
import com.dc.esc.agent.standin.AgentManager;
import com.dc.esc.jmx.client.ProxyConnectionTest;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's agent proxies against the agent stand-in, called the way TerminalInfoController and
 * VersionController call them.
 */
public class AgentManagerProxyTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String jmxURL;
	private static int versionPort;

	@BeforeClass
	public static void startAgent() throws Exception {
		int jmxPort = freePort();
		versionPort = freePort();
		// The arguments are, in order, the JMX port, the version upload port and the agent's
		// folder.
		AgentManager.main(new String[] {jmxPort + "", versionPort + "", tmp.newFolder("agent").getPath()});
		jmxURL = "service:jmx:rmi:///jndi/rmi://127.0.0.1:" + jmxPort + "/jmxrmi";
	}

	@Test
	public void terminalHandle() throws Exception {
		// The agent's state is reported as "run", as "geli,run" after quarantine, and as "stop"
		// after doStop.
		assertEquals("S", AgentManagerProxy.doStart(jmxURL));
		assertEquals("run", AgentManagerProxy.detected(jmxURL));
		assertEquals("S", AgentManagerProxy.quarantine(jmxURL, "127.0.0.1"));
		assertEquals("geli,run", AgentManagerProxy.detected(jmxURL));
		assertEquals("S", AgentManagerProxy.recover(jmxURL));
		assertEquals("S", AgentManagerProxy.doStop(jmxURL));
		assertEquals("stop", AgentManagerProxy.detected(jmxURL));
		assertEquals(versionPort, AgentManagerProxy.getUpdatePort(jmxURL));
	}

	@Test
	public void versionsAndConfig() throws Exception {
		File dir = tmp.newFolder("console");
		// The ZIP file signature bytes with nothing after them. The upload only needs a file to
		// carry.
		Files.write(new File(dir, "esb-1.0.zip").toPath(), new byte[] {'P', 'K', 3, 4});
		TCPVersionConnector connector = new TCPVersionConnector("127.0.0.1", versionPort);
		// Sends the zip to the agent over TCP on the version port, labelled as version "1.0".
		assertEquals("S", VersionManagerProxy.downVersion(connector, new VersionZip(dir.getPath(), "esb-1.0.zip", "1.0")));
		// The upload is known by the version number it carried, not by the console's record id.
		assertEquals("F", AgentManagerProxy.updateVersion(jmxURL, "8a8a01"));
		assertEquals("S", AgentManagerProxy.updateVersion(jmxURL, "1.0"));
		assertEquals("S", AgentManagerProxy.backupVersion(jmxURL, "bak-1.0.zip"));
		assertArrayEquals(new String[] {"bak-1.0.zip"}, AgentManagerProxy.queryVersions(jmxURL));
		assertEquals("S", AgentManagerProxy.restoreVersion(jmxURL, "bak-1.0.zip"));
		assertEquals("S", AgentManagerProxy.deleteVersion(jmxURL, "bak-1.0.zip"));
		// The backup was deleted on the line above, so restoring it fails and the list below is
		// empty.
		assertEquals("F", AgentManagerProxy.restoreVersion(jmxURL, "bak-1.0.zip"));
		assertEquals(0, AgentManagerProxy.queryVersions(jmxURL).length);

		// The configuration arrives as ordered maps with "key", "value" and "comment". The list
		// with one entry added must be read back equal, in the same order.
		List<LinkedHashMap<String,String>> config = AgentManagerProxy.configManager(jmxURL);
		LinkedHashMap<String,String> entry = new LinkedHashMap<>();
		entry.put("key", "terminal.home");
		entry.put("value", "/opt/esb");
		entry.put("comment", "");
		config.add(entry);
		assertEquals("S", AgentManagerProxy.updateConfig(jmxURL, config));
		assertEquals(config, AgentManagerProxy.configManager(jmxURL));
	}

	@Test
	public void eachCallClosesItsConnector() throws Exception {
		long before = ProxyConnectionTest.heartbeats();
		AgentManagerProxy.detected(jmxURL);
		AgentManagerProxy.queryVersions(jmxURL);
		// Waits up to 100 × 20 ms = 2 s for the heartbeat count to fall back to its earlier value.
		for (int i = 0; i < 100 && ProxyConnectionTest.heartbeats() > before; i++) {
			Thread.sleep(20);
		}
		assertEquals(before, ProxyConnectionTest.heartbeats());
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
