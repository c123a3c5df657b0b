/*
 * Forwards base-service operations to the remote bean esc.agent:name=BaseService over JMX. Each
 * method gets a fresh proxy from getMBean, which connects with the stored URL on every call, and
 * passes its arguments through unchanged. No connection is kept between calls. When getMBean
 * returns null, the forwarding call throws NullPointerException.
 */
package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.BaseServiceMBean;
import com.dc.esc.jmx.bean.RetStatus;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

/**
 * 基础服务流程客户端
 */
public class BaseServiceFlowProxy implements BaseServiceMBean{

	String jmxURL = null;
	
	public BaseServiceFlowProxy(String url){
		this.jmxURL = url;
	}
	
	
	private BaseServiceMBean getMBean(){
		BaseServiceMBean bean  = null;
		// MalformedURLException must be caught before IOException, its superclass, or the later
		// catch would not compile. Every caught case prints its trace and leaves bean null, while
		// other runtime exceptions propagate.
		try{
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn =  JMXClientUtil.connect(url);
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			ObjectName mbeanName = new ObjectName("esc.agent:name=BaseService");
			// 每次调用之后关闭本次打开的连接器
			bean = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, BaseServiceMBean.class, conn);
		}catch (MalformedURLException e){
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} catch (MalformedObjectNameException e){
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public RetStatus addBaseService(String id) {
		return getMBean().addBaseService(id);
	}

	@Override
	public RetStatus deleteBaseService(String id) {
		return getMBean().deleteBaseService(id);
	}

	@Override
	public RetStatus updateBaseService(String id) {
		return getMBean().updateBaseService(id);
	}

	@Override
	public RetStatus startBaseService(String id) {
		return getMBean().startBaseService(id);
	}

	@Override
	public RetStatus stopBaseService(String id) {
		return getMBean().stopBaseService(id);
	}

	/**
	 * The whole id array goes in one remote call over one connection.
	 */
	@Override
	public RetStatus startBaseServices(String[] id) {
		return getMBean().startBaseServices(id);
	}

	@Override
	public RetStatus stopBaseServices(String[] id) {
		return getMBean().stopBaseServices(id);
	}

	@Override
	public RetStatus startAllBaseServices() {
		return getMBean().startAllBaseServices();
	}

	@Override
	public RetStatus stopAllBaseServices() {
		return getMBean().stopAllBaseServices();
	}
	
}
