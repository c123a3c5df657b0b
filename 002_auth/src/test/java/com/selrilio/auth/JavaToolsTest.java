/*
 * Before the tests, starts an in-process ZooKeeper on a loopback port, writes terminal.properties
 * for terminal ABS002 with that address into a temporary install folder, launches the container
 * from it and registers a JMXServer on a free port. The tests then drive JavaTools and
 * Zookeeperload against both and read the nodes under /notify/terminal back through the terminal's
 * ZkClient. ZooKeeper has to be up before the launcher runs, as the properties point at it, and
 * the static fields carry its address and the JMX port to every test.
 */
package com.selrilio.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dc.esb.startup.standalone.ContainerLauncherMain;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.jmx.server.JMXServer;
import com.selrilio.auth.zookeeper.Zookeeperload;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.io.FileUtils;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tool against an in-process ZooKeeper and a terminal ABS002 started behind the licence check.
 */
public class JavaToolsTest {
	/**
	 * Kept so tests can count the server's live client connections.
	 */
	private static ServerCnxnFactory factory;
	private static String zkUrl;
	private static String port;

	@BeforeClass
	public static void startTerminal() throws Exception {
		// Set before the launcher runs, so the terminal keeps its configuration under target.
		System.setProperty("esc.terminal.config_path", "target/esc_conf");
		File dir = Files.createTempDirectory(new File("target").toPath(), "zk").toFile();
		// Port 0 lets the system pick a free port; 100 is the cap on client connections.
		factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 100);
		// Snapshots and the transaction log share one temporary folder; 2000 is the tick time in
		// milliseconds.
		factory.startup(new ZooKeeperServer(dir, dir, 2000));
		zkUrl = "127.0.0.1:" + factory.getLocalPort();
		File install = Files.createTempDirectory(new File("target").toPath(), "install").toFile();
		FileUtils.write(new File(install, "terminal.properties"), "terminal.id=ABS002\nzookeeper.url=" + zkUrl, "UTF-8");
		ContainerLauncherMain.main(new String[] { install.getPath() });
		port = freePort();
		new JMXServer(Integer.parseInt(port)).register();
	}

	@Test
	public void authServiceWritesTheNotifyNodeAndTheTerminalAnswers() throws Exception {
		assertEquals("serviceAuth ABS 400 ok",
				new JavaTools().authService("ABS002", zkUrl, port, "127.0.0.1", "400", "ABS"));
		ZkClient zk = TerminalListener.getClient().getClient();
		String path = "/notify/terminal/ABS002";
		// (?s) lets .* cross line breaks, so the pattern finds a serviceAuth node with an ABS
		// element anywhere in the XML.
		assertTrue(zk.<String>readData(path).matches("(?s).*<node name=\"serviceAuth\"[^>]*><elem name=\"ABS\".*"));
		// A name the terminal does not hold is answered with "not found", not an error.
		assertEquals("serviceAuth XYZ not found", JavaTools.authOperation("127.0.0.1", port, "XYZ", "400"));
		// The tool's digest ACL is on the node, and the console's client still writes it.
		assertEquals("digest", zk.getAcl(path).getKey().get(0).getId().getScheme());
		ConfigNotify.doNotifyTerminalUri("ABS002");
		// After the console's notify the node no longer holds XML, so its client could write to
		// the node despite the digest ACL.
		assertFalse(zk.<String>readData(path).startsWith("<"));
	}

	@Test
	public void anUnreachableTerminalIsReportedAsAnError() throws Exception {
		// A newly freed port has no JMX server behind it, so the tool reports an error instead of
		// throwing.
		assertTrue(JavaTools.authOperation("127.0.0.1", freePort(), "ABS", "400").startsWith("serviceAuth ABS error"));
	}

	@Test
	public void loadZookeeperClosesItsSession() throws Exception {
		int before = factory.getNumAliveConnections();
		new Zookeeperload().loadZookeeper("ABS007", "serviceAuth", Arrays.asList("A"), false, zkUrl);
		// ZooKeeper may see the session end a moment after close, so the count is polled for up to
		// 100 × 20 ms = 2 s.
		for (int i = 0; i < 100 && factory.getNumAliveConnections() > before; i++) {
			Thread.sleep(20);
		}
		assertEquals(before, factory.getNumAliveConnections());
	}

	@Test
	public void aNameListedTwiceIsWrittenOnceAndCanBeRefreshed() throws Exception {
		Zookeeperload load = new Zookeeperload();
		load.loadZookeeper("ABS008", "serviceAuth", Arrays.asList("A", "A"), false, zkUrl);
		load.loadZookeeper("ABS008", "serviceAuth", Arrays.asList("B", "B"), false, zkUrl);
		load.loadZookeeper("ABS008", "serviceAuth", Arrays.asList("A", "B"), false, zkUrl);
		String xml = TerminalListener.getClient().getClient().readData("/notify/terminal/ABS008");
		// Splitting on "<elem " gives one piece more than there are elements, so 2 means A and B
		// appear once each after the duplicate lists.
		assertEquals(2, xml.split("<elem ").length - 1);
	}

	private static String freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return String.valueOf(s.getLocalPort());
		}
	}
}
