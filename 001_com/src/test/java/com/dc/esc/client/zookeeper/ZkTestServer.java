package com.dc.esc.client.zookeeper;

import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperTransporter;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * A real ZooKeeper server in the test JVM, on a free port of 127.0.0.1, started once and shared
 * by every test. start() also points the shared transporter (console and terminal) at it.
 */
public final class ZkTestServer {

	private static String address;

	public static synchronized String start() throws Exception {
		// The server is started once per JVM. Later calls only point the transporter back at it.
		if (address == null) {
			File dir = Files.createTempDirectory(new File("target").toPath(), "zk").toFile();
			// Port 0 lets the system pick a free port. Up to 100 client connections are allowed.
			ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 100);
			factory.startup(new ZooKeeperServer(dir, dir, 2000));
			address = "127.0.0.1:" + factory.getLocalPort();
		}
		// Done on every call, so a caller can restore the address after something else changed it.
		ZkclientZookeeperTransporter.getInstance().setUrl(address);
		return address;
	}
}
