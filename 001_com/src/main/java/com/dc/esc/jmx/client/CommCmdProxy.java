/*
 * Forwards the channel's command operations to the remote bean esc.agent:name=CommCmd over JMX:
 * control-file reloads, package modes, service authorization, load info and metadata. Every method
 * calls getMBean first, which opens a new connection from the stored URL, and returns whatever
 * RetStatus the remote side gives. No connection or proxy survives between calls, so each
 * operation makes its own connect.
 */
package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.CommCmdMBean;
import com.dc.esc.jmx.bean.RetStatus;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

/**
 * 通道基础命令客户端
 */
public class CommCmdProxy implements CommCmdMBean {

	String jmxURL = null;
	
	public CommCmdProxy(String url){
		this.jmxURL = url;
	}
	
	private CommCmdMBean getMBean(){
		CommCmdMBean bean = null;
		// MalformedURLException is caught ahead of its superclass IOException, as Java requires.
		// Each handler prints the trace and leaves bean null, so the calling method then throws
		// NullPointerException. Runtime exceptions other than NullPointerException propagate.
		try{
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			JMXConnector conn = JMXClientUtil.connect(url);
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			ObjectName mbeanName = new ObjectName("esc.agent:name=CommCmd");
			// 每次调用之后关闭本次打开的连接器
			bean = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, CommCmdMBean.class, conn);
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

	/**
	 * The two reloads, getEscLoadInfo and reloadMetadata take no argument; the rest pass one id
	 * through.
	 */
	@Override
	public RetStatus reloadFlowCtrl() {
		return getMBean().reloadFlowCtrl();
	}

	@Override
	public RetStatus reloadFaultCtrl() {
		return getMBean().reloadFaultCtrl();
	}

	@Override
	public RetStatus addPackageMode(String id) {
		return getMBean().addPackageMode(id);
	}

	@Override
	public RetStatus reloadPackageMode(String id) {
		return getMBean().reloadPackageMode(id);
	}

	@Override
	public RetStatus setStartLoad(String id) {
		return getMBean().setStartLoad(id);
	}

	@Override
	public RetStatus addServiceAuth(String id) {
		return getMBean().addServiceAuth(id);
	}

	@Override
	public RetStatus updateServiceAuth(String id) {
		return getMBean().updateServiceAuth(id);
	}

	@Override
	public RetStatus deleteServiceAuth(String id) {
		return getMBean().deleteServiceAuth(id);
	}
	
	@Override
	public RetStatus getEscLoadInfo() {
		return getMBean().getEscLoadInfo();
	}
	
	@Override
	public RetStatus reloadMetadata() {
		return getMBean().reloadMetadata();
	}
	
	@Override
	public RetStatus addMetadata(String id) {
		return getMBean().addMetadata(id);
	}
	@Override
	public RetStatus updateMetadata(String id) {
		return getMBean().updateMetadata(id);
	}
	@Override
	public RetStatus deleteMetadata(String id) {
		return getMBean().deleteMetadata(id);
	}

}
