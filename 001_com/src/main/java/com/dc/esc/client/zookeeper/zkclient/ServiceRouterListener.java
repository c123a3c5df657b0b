package com.dc.esc.client.zookeeper.zkclient;

import com.dc.esc.client.factory.router.ServiceRouterFactory;

import org.I0Itec.zkclient.IZkDataListener;
import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceRouterListener implements IZkDataListener {
	
	protected final static Log log = LogFactory.getLog(ServiceRouterListener.class);
	
	@Override
	public void handleDataChange(String routerNotify, Object data) throws Exception {
		log.info("refresh router configs" + data);
		// The console also publishes balance, faults and router adapters with this notify, so all
		// are synced first; the rebuilt factory then reloads them without stale routes.
		ServiceRouterFactory.refreshConfig();
		ServiceRouterFactory.getInstance().refresh();
	}

	@Override
	public void handleDataDeleted(String routerNotify) throws Exception {
	}
	
	public static void startListener(ZkClient client){
		client.subscribeDataChanges("/notify/router", new ServiceRouterListener());
	}

}
