/*
 * Opens JMX connections to a terminal and builds MBean proxies that release their connector after
 * each remote call. newMBeanProxy takes the connector that connect returned and closes it in a
 * finally block once the forwarded call ends. So a proxy serves a single call, and any later call
 * goes through a closed connector.
 */
package com.dc.esc.jmx.client;

import com.dc.esc.util.ESCConfigUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JMX客户端工具：连接终端的JMX Server，并让MBean代理在每次调用之后关闭本次打开的连接器
 */
public class JMXClientUtil {
	private static Log log = LogFactory.getLog(JMXClientUtil.class);

	/**
	 * Opens a connector with the esc.auth.ESCACL id and password, which the terminal's JMXServer
	 * requires.
	 */
	public static JMXConnector connect(JMXServiceURL url) throws IOException {
		// The limit of 2 keeps further colons in the password, e.g. "u:p:q" gives ["u", "p:q"].
		return JMXConnectorFactory.connect(url, Collections.singletonMap(JMXConnector.CREDENTIALS,
				ESCConfigUtil.getValue("esc.auth.ESCACL").split(":", 2)));
	}

	/**
	 * As JMX.newMBeanProxy, but every call on the proxy closes conn once it returns or throws.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newMBeanProxy(MBeanServerConnection mbsc, ObjectName name, Class<T> type,
			final JMXConnector conn) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new MBeanServerInvocationHandler(mbsc, name) {
					@Override
					public Object invoke(Object p, Method method, Object[] args) throws Throwable {
						try {
							return super.invoke(p, method, args);
						} finally {
							try {
								// A close failure is only logged, so the caller still sees the
								// MBean call's own result or exception.
								conn.close();
							} catch (IOException e) {
								log.error("JMX Exception,connector close error", e);
							}
						}
					}
				});
	}
}
