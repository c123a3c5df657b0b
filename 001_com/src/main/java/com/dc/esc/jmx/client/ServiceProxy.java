/*
 * Client for ServiceBeanMBean. Every method gets a new proxy for esc.agent:name=ServiceMBean from
 * getMBean, which connects with the stored URL each time, and forwards the call with its arguments
 * unchanged. Nothing but the URL is held between calls. If the remote side is ServiceBean, its
 * results, including error statuses, come back as its RetStatus.
 */
package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.jmx.bean.ServiceBeanMBean;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Remote proxy for ServiceBeanMBean.
 */
public class ServiceProxy implements ServiceBeanMBean
{
	Log log = LogFactory.getLog(ServiceProxy.class);
	
	String jmxURL = null;
	
	public ServiceProxy(String url)
	{
		this.jmxURL = url;
	}
	@Override
	public RetStatus addService(String id) {
		return getMBean().addService(id);
	}

	@Override
	public RetStatus deleteService(String id) {
		return getMBean().deleteService(id);
	}

	@Override
	public RetStatus stopService(String id) {
		return getMBean().stopService(id);
	}

	/**
	 * The method name is spelt as in ServiceBeanMBean, which the proxy must match.
	 */
	@Override
	public RetStatus startSevice(String id) {
		return getMBean().startSevice(id);
	}

	@Override
	public RetStatus queryService(String id) {
		return getMBean().queryService(id);
	}

	@Override
	public RetStatus queryAllService() {
		return getMBean().queryAllService();
	}

	@Override
	public RetStatus setServicePriority(String id, int priority) {
		// Both arguments go across as they are; the priority is not checked here.
		return getMBean().setServicePriority(id, priority);
	}
	
	/**
	 * A new connection is opened per call and closed after it. When connecting fails, null is returned
	 * and the caller throws NullPointerException.
	 */
	private ServiceBeanMBean getMBean()
	{
		ServiceBeanMBean bean = null;
		try
		{
			// Any failure from here on, including a bad URL or object name, is logged below and
			// leaves bean null.
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn =  JMXClientUtil.connect(url);
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			ObjectName mbeanName = new ObjectName("esc.agent:name=ServiceMBean");
			// 每次调用之后关闭本次打开的连接器
			bean = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, ServiceBeanMBean.class, conn);
		}
		catch (Exception e)
		{
			log.error("JMX Exception,connector error", e);
		}
		
		return bean;
	}
	@Override
	public RetStatus reloadServicePriority() {
		return getMBean().reloadServicePriority();
	}
	@Override
	public RetStatus deleteServiceDefinition(String id) {
		return getMBean().deleteServiceDefinition(id);
	}
	@Override
	public RetStatus deleteServiceCPconfig(String id) {
		return getMBean().deleteServiceCPconfig(id);
	}

}
