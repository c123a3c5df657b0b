package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.ProtocolTypeMBean;
import com.dc.esc.jmx.bean.RetStatus;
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
 * Remote client for protocol-type changes. The logger category is AdapterFlowProxy.
 */
public class ProtocolTypeProxy implements ProtocolTypeMBean
{
	Log log = LogFactory.getLog(AdapterFlowProxy.class);
	
	String jmxURL = null;
	
	public ProtocolTypeProxy(String url)
	{
		this.jmxURL = url;
	}
	
	/**
	 * Null is returned on failure, so the delegating methods throw NullPointerException when the
	 * agent is unreachable.
	 */
	private ProtocolTypeMBean getMBean()
	{
		ProtocolTypeMBean bean = null;
		try
		{
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn =  JMXConnectorFactory.connect(url, Collections.singletonMap(JMXConnector.CREDENTIALS,
					ESCConfigUtil.getValue("esc.auth.ESCACL").split(":", 2)));
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			// The object name here is "ProtocolTypeProxy", not an MBean-style name, and the agent
			// must register it under that name.
			ObjectName mbeanName = new ObjectName("esc.agent:name=ProtocolTypeProxy");
			// 每次调用之后关闭本次打开的连接器
			bean = (ProtocolTypeMBean) Proxy.newProxyInstance(ProtocolTypeMBean.class.getClassLoader(),
					new Class<?>[] { ProtocolTypeMBean.class }, new MBeanServerInvocationHandler(mbsc, mbeanName) {
						@Override
						public Object invoke(Object p, Method method, Object[] args) throws Throwable {
							try {
								return super.invoke(p, method, args);
							} finally {
								try {
									conn.close();
								} catch (IOException e) {
									log.error("JMX Exception,connector close error", e);
								}
							}
						}
					});
		}
		catch (Exception e)
		{
			log.error("JMX Exception,connector error", e);
		}
		
		return bean;
	}
	@Override
	public RetStatus addProtocolType(String id) {
		return getMBean().addProtocolType(id);
	}
	@Override
	public RetStatus deleteProtocolType(String id) {
		return getMBean().deleteProtocolType(id);
	}
	@Override
	public RetStatus updateProtocolType(String id) {
		return getMBean().updateProtocolType(id);
	}
}
