package com.dc.esc.jmx.register;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The console's JMX connector server, set up as JMXServer does for a terminal, on the port of the
 * setting esc.jmx.port (console.properties, or a system property of that name).
 */
public class RegisterJMXServer {
	private static final Log log = LogFactory.getLog(RegisterJMXServer.class);
	private static RegisterJMXServer instance = null;
	private JMXConnectorServer jmxServer;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	synchronized public static RegisterJMXServer getInstance() {
		if (instance == null) {
			instance = new RegisterJMXServer();
		}
		return instance;
	}

	/** Starts the connector server once; a later call leaves the running one. */
	synchronized public void register() {
		// jmxServer is set only after start succeeds, so a failed attempt leaves it null.
		if (jmxServer != null) {
			return;
		}
		try {
			Properties props = new Properties();
			// The stream is null when console.properties is not on the classpath. Loading then
			// throws and the server is not started.
			InputStream in = RegisterJMXServer.class.getResourceAsStream("/console.properties");
			props.load(in);
			in.close();
			// The system property overrides the file. With neither set, parseInt(null) throws and
			// start is skipped.
			int port = Integer.parseInt(System.getProperty("esc.jmx.port", props.getProperty("esc.jmx.port")));
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi");
			log.info("start console JMX server " + url);
			JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(url, null,
					ManagementFactory.getPlatformMBeanServer());
			// The registry must exist on the port before start, because start binds the connector
			// as "jmxrmi" in the registry the URL names.
			LocateRegistry.createRegistry(port);
			server.start();
			jmxServer = server;
		} catch (Exception e) {
			log.error("console JMX server not started", e);
		}
	}
}
