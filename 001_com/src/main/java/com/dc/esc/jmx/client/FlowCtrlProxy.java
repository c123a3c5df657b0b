/*
 * Forwards add, delete and update of flow controls by id to the remote bean
 * esc.agent:name=FlowCtrlMBean, opening a new JMX connection through getMBean for each call. A
 * connection failure is logged and yields null, so the forwarding method throws
 * NullPointerException.
 */
package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.FlowCtrlMBean;
import com.dc.esc.jmx.bean.RetStatus;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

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
	
	private FlowCtrlMBean getMBean()
	{
		FlowCtrlMBean bean = null;
		// Catching Exception covers bad URLs, bad object names and I/O failures alike; all of them
		// leave bean null.
		try
		{
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn =  JMXClientUtil.connect(url);
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			// The lookup is by this exact name, suffix included.
			ObjectName mbeanName = new ObjectName("esc.agent:name=FlowCtrlMBean");
			// 每次调用之后关闭本次打开的连接器
			bean = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, FlowCtrlMBean.class, conn);
		}
		catch (Exception e)
		{
			log.error("JMX Exception,connector error", e);
		} 
		
		return bean;
	}
}
