/*
 * Forwards service-identify operations by id to the remote bean esc.agent:name=ServiceIdentify.
 * Each method first calls getMBean, which opens a new JMX connection with the stored URL. When
 * that fails, null comes back and the call throws NullPointerException.
 */
package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.jmx.bean.ServiceIdentifyMBean;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

/**
 * 服务标识客户端
 */
public class ServiceIdentifyProxy implements ServiceIdentifyMBean
{
	String jmxURL = null;
	
	public ServiceIdentifyProxy(String url)
	{
		this.jmxURL = url;
	}
	
	
	private ServiceIdentifyMBean getMBean()
	{
		ServiceIdentifyMBean bean = null;
		// MalformedURLException must precede IOException, its superclass. Each handler prints the
		// trace and leaves bean null, and other runtime exceptions propagate.
		try
		{
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn =  JMXClientUtil.connect(url);
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			ObjectName mbeanName = new ObjectName("esc.agent:name=ServiceIdentify");
			// 每次调用之后关闭本次打开的连接器
			bean = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, ServiceIdentifyMBean.class, conn);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (MalformedObjectNameException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		return bean;
		
	}


	@Override
	public RetStatus addIdentify(String id) 
	{
		return getMBean().addIdentify(id);
	}


	@Override
	public RetStatus updateIdentify(String id) 
	{
		return getMBean().updateIdentify(id);
	}


	@Override
	public RetStatus deleteIdentify(String id) 
	{
		return getMBean().deleteIdentify(id);
	}


	/**
	 * Forwarded as its own remote operation, separate from deleteIdentify.
	 */
	@Override
	public RetStatus removeIdentify(String id) 
	{
		return getMBean().removeIdentify(id);
	}
	
	
}
