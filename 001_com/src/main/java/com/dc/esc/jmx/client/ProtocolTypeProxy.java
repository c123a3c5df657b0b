/*
 * Forwards add, delete and update of protocol types by id to the remote bean
 * esc.agent:name=ProtocolTypeProxy over JMX. getMBean connects afresh with the stored URL for each
 * call and returns null on any failure, which the forwarding method turns into a
 * NullPointerException.
 */
package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.ProtocolTypeMBean;
import com.dc.esc.jmx.bean.RetStatus;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProtocolTypeProxy implements ProtocolTypeMBean
{
	Log log = LogFactory.getLog(AdapterFlowProxy.class);
	
	String jmxURL = null;
	
	/**
	 * The URL is only stored here; it is parsed on each call.
	 */
	public ProtocolTypeProxy(String url)
	{
		this.jmxURL = url;
	}
	
	private ProtocolTypeMBean getMBean()
	{
		ProtocolTypeMBean bean = null;
		try
		{
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn =  JMXClientUtil.connect(url);
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			// The remote bean is found only under this exact name.
			ObjectName mbeanName = new ObjectName("esc.agent:name=ProtocolTypeProxy");
			// 每次调用之后关闭本次打开的连接器
			bean = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, ProtocolTypeMBean.class, conn);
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
