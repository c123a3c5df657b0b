/*
 * Watches the "/notify/balance" ZooKeeper node. On each data change it calls
 * ServiceRouterFactory.refreshBalance and then has the factory instance run loadBalance, in that
 * order. Deleting the node does nothing. startListener only subscribes a new listener on the
 * client it is given.
 */
package com.dc.esc.client.zookeeper.zkclient;

import com.dc.esc.client.factory.router.ServiceRouterFactory;

import org.I0Itec.zkclient.IZkDataListener;
import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceBalanceListener implements IZkDataListener {
	
	protected final static Log log = LogFactory.getLog(ServiceBalanceListener.class);
	
	@Override
	public void handleDataChange(String routerNotify, Object data) throws Exception {
		log.info("refresh balance configs");
		ServiceRouterFactory.refreshBalance();
		ServiceRouterFactory.getInstance().loadBalance();
	}

	@Override
	public void handleDataDeleted(String routerNotify) throws Exception {
	}
	
	public static void startListener(ZkClient client){
		client.subscribeDataChanges("/notify/balance", new ServiceBalanceListener());
	}

}
