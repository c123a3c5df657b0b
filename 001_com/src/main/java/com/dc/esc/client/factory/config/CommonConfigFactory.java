/*
 * Holds a lazily created singleton factory and refreshes the shared common configuration on
 * demand. refreshConfig uses refreshFile to pair each /common path, plus the metadata and preload
 * paths, with its local file from CommUri. It then passes the router adapter and adaptor flow
 * trees to refreshChildFile.
 */
package com.dc.esc.client.factory.config;

import com.dc.esc.client.factory.EscFactory;
import com.dc.esc.client.terminal.CommUri;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonConfigFactory extends EscFactory{
	protected final static Log log = LogFactory.getLog(CommonConfigFactory.class);
	private static volatile CommonConfigFactory instance=null;
	private static Object lock=new Object();
	
	/**
	 * Uses double-checked locking, but the getter never assigns instance itself. init() stores it,
	 * so the volatile field is written only after load() returns.
	 */
	public static CommonConfigFactory getCommonConfigInstance(){
		if(instance==null){
			synchronized(lock){
				if(instance==null){
					EscFactory temp = new CommonConfigFactory();
					temp.init();
				}
			}
		}
		return instance;
	}

	@Override
	public void init() {
		load();
		instance=this;
	}

	@Override
	public void load() {

	}

	@Override
	public void refresh() {
		refreshConfig();
	}
	/**
	 * Static, so callers can refresh without the singleton; refresh() just delegates here.
	 */
	public static void refreshConfig(){
		refreshFile("/common/protocolDefinition",CommUri.commProtocolTypeFile);
		refreshFile("/common/faultCtrl",CommUri.commFaultCtrlFile);
		refreshFile("/common/authCtrl",CommUri.commAuthCtrlFile);
		refreshFile("/common/flowCtrl",CommUri.commFlowCtrlFile);
		refreshFile("/common/priorityCtrl",CommUri.commPriorityCtrlFile);
		refreshFile("/common/baseService",CommUri.commBaseServiceFile);
		// The console notifies common after publishing metadata and package modes too.
		refreshFile(CommUri.metadataUri,CommUri.metadataFile);
		refreshFile("/common/package/preload",CommUri.getXmlFile("/common/package/preload"));
		
		refreshChildFile("/router/adapter",CommUri.routerAdapterFile);
		refreshChildFile("/common/adaptorFlow",CommUri.commAdaptorFlowFile);
	}

	/**
	 * Returns the same singleton as getCommonConfigInstance, typed as the EscFactory base.
	 */
	public static com.dc.esc.client.factory.EscFactory getInstance(){
		return getCommonConfigInstance();
	}
}
