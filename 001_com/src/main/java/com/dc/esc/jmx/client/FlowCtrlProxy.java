package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.FlowCtrlMBean;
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
 * Client proxy for flow-control management over JMX.
 */
public class FlowCtrlProxy implements FlowCtrlMBean
{
	Log log = LogFactory.getLog(FlowCtrlProxy.class);
	
	String jmxURL = null;
	
	public FlowCtrlProxy(String url)
	{
		this.jmxURL = url;
	}

	@Override
	public RetStatus addFlowCtrl(String id) 
	{
		return getMBean().addFlowCtrl(id);
	}

	@Override
	public RetStatus deleteFlowCtrl(String id) 
	{
		return getMBean().deleteFlowCtrl(id);
	}

	@Override
	public RetStatus updateFlowCtrl(String id) 
	{
		return getMBean().updateFlowCtrl(id);
	}
	
	/**
	 * Any exception is logged and null is returned, which makes the calling method throw
	 * NullPointerException.
	 */
	private FlowCtrlMBean getMBean()
	{
		FlowCtrlMBean bean = null;
		try
		{
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn =  JMXConnectorFactory.connect(url, Collections.singletonMap(JMXConnector.CREDENTIALS,
					ESCConfigUtil.getValue("esc.auth.ESCACL").split(":", 2)));
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			// Unlike the other proxies, this object name ends in "MBean". It must match what the
			// agent registers.
			ObjectName mbeanName = new ObjectName("esc.agent:name=FlowCtrlMBean");
			// 每次调用之后关闭本次打开的连接器
			bean = (FlowCtrlMBean) Proxy.newProxyInstance(FlowCtrlMBean.class.getClassLoader(),
					new Class<?>[] { FlowCtrlMBean.class }, new MBeanServerInvocationHandler(mbsc, mbeanName) {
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
}
