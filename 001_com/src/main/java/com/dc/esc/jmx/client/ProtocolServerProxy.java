/*
 * Forwards protocol and protocol-type operations to the remote bean
 * esc.agent:name=ProtocolServerMBean. Each of the nine methods calls getMBean, which builds a new
 * JMX connection and proxy from the stored URL, then hands the call across and returns the remote
 * RetStatus. The URL is the only state; no proxy or connection is reused.
 */
package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.ProtocolServerMBean;
import com.dc.esc.jmx.bean.RetStatus;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProtocolServerProxy implements ProtocolServerMBean
{
	Log log = LogFactory.getLog(AdapterFlowProxy.class);
	
	String jmxURL = null;
	
	public ProtocolServerProxy(String url)
	{
		this.jmxURL = url;
	}
	/**
	 * Every operation opens its own connector and closes it after the call. Null is returned on failure.
	 */
	private ProtocolServerMBean  getMBean()
	{
		ProtocolServerMBean bean = null;
		try
		{
			// A malformed URL, a bad object name or a failed connect all go to the catch below and
			// leave bean null.
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn =  JMXClientUtil.connect(url);
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			ObjectName mbeanName = new ObjectName("esc.agent:name=ProtocolServerMBean");
			// 每次调用之后关闭本次打开的连接器
			bean = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, ProtocolServerMBean.class, conn);
		}
		catch (Exception e)
		{
			log.error("JMX Exception,connector error", e);
		}
		
		return bean;
	}
	@Override
	public RetStatus addProtocol(String id) {
		return getMBean().addProtocol(id);
	}
	@Override
	public RetStatus deleteProtocol(String id) {
		return getMBean().deleteProtocol(id);
	}
	@Override
	public RetStatus stopProtocol(String id) {
		return getMBean().stopProtocol(id);
	}
	@Override
	public RetStatus startProtocol(String id) {
		return getMBean().startProtocol(id);
	}
	@Override
	public RetStatus addProtocolType(String id) {
		return getMBean().addProtocolType(id);
	}
	@Override
	public RetStatus deleteProtocolType(String id) {
		return getMBean().deleteProtocolType(id);
	}
	/**
	 * Query results come back as the remote RetStatus, unchanged.
	 */
	@Override
	public RetStatus queryProtocolType(String id) {
		return getMBean().queryProtocolType(id);
	}
	@Override
	public RetStatus queryAllProtocolType() {
		return getMBean().queryAllProtocolType();
	}
	/**
	 * Unlike the other type operations, this one takes no id, matching ProtocolServerMBean.
	 */
	@Override
	public RetStatus updateProtocolType() {
		return getMBean().updateProtocolType();
	}
}
