/*
 * Client side of the remote AdapterFlow bean. Each of the four operations calls getMBean, which
 * opens a new JMX connection from the stored URL and builds a proxy for
 * esc.agent:name=AdapterFlow; the operation then forwards its one call and returns the remote
 * RetStatus. Nothing is cached between calls.
 */
package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.AdapterFlowMBean;
import com.dc.esc.jmx.bean.RetStatus;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdapterFlowProxy implements AdapterFlowMBean
{
	Log log = LogFactory.getLog(AdapterFlowProxy.class);
	
	String jmxURL = null;
	
	/**
	 * The URL is not parsed until the first operation, so a malformed one surfaces only then, as a
	 * logged error and a NullPointerException.
	 */
	public AdapterFlowProxy(String url)
	{
		this.jmxURL = url;
	}
	@Override
	public RetStatus addAdapterFlow(String id) {
		return getMBean().addAdapterFlow(id);
	}
	@Override
	public RetStatus deleteAdapterFlow(String id) {
		return getMBean().deleteAdapterFlow(id);
	}
	@Override
	public RetStatus stopAdapterFlow(String id) {
		return getMBean().stopAdapterFlow(id);
	}
	@Override
	public RetStatus startAdapterFlow(String id) {
		return getMBean().startAdapterFlow(id);
	}
	
	/**
	 * Returns null on any connection error, so each delegating method then throws
	 * NullPointerException. The connector is closed after the one call made through the bean.
	 */
	private AdapterFlowMBean getMBean()
	{
		AdapterFlowMBean bean = null;
		try
		{
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn =  JMXClientUtil.connect(url);
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			ObjectName mbeanName = new ObjectName("esc.agent:name=AdapterFlow");
			// 每次调用之后关闭本次打开的连接器
			bean = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, AdapterFlowMBean.class, conn);
		}
		catch (Exception e)
		{
			log.error("JMX Exception,connector error", e);
		} 
		
		return bean;
	}
}
