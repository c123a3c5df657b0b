package com.selrilio.auth.jmx.util;

import com.dc.esc.jmx.client.JMXClientUtil;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

/**
 * JMX连接工具：记住每个连接器的MBeanServerConnection，以便通过其上的MBean代理关闭连接器
 */
public class JMXUtil {

	/**
	 * Keys are held weakly, so an entry can go once its connection is no longer referenced. Every
	 * access goes through the synchronized wrapper.
	 */
	private static final Map<MBeanServerConnection, JMXConnector> connectors = Collections
			.synchronizedMap(new WeakHashMap<MBeanServerConnection, JMXConnector>());

	/**
	 * Opens a connector with the esc.auth.ESCACL id and password, and remembers it by its
	 * connection, for closeJMXConnector.
	 */
	public static JMXConnector connect(JMXServiceURL url) throws IOException {
		JMXConnector conn = JMXClientUtil.connect(url);
		// Keyed by connection, because a proxy exposes only its connection, through its invocation
		// handler.
		connectors.put(conn.getMBeanServerConnection(), conn);
		return conn;
	}

	/**
	 * Closes the connector behind a proxy made by JMX.newMBeanProxy over a connection from
	 * connect.
	 */
	public static void closeJMXConnector(Object proxy) {
		// The proxy has to be a java.lang.reflect.Proxy whose handler is an
		// MBeanServerInvocationHandler. Anything else throws here.
		MBeanServerInvocationHandler handler = (MBeanServerInvocationHandler) Proxy
				.getInvocationHandler(proxy);
		// remove makes a second close of the same proxy a no-op. A connection not opened through
		// connect is left alone.
		JMXConnector conn = connectors.remove(handler.getMBeanServerConnection());
		if (conn != null) {
			try {
				conn.close();
			} catch (IOException e) {
				// A failed close is printed, not thrown.
				e.printStackTrace();
			}
		}
	}
}
