/*
 * Watches the "/notify/common" ZooKeeper node and reloads the common configuration through
 * CommonConfigFactory each time its data changes. Deleting the node does nothing. startListener
 * subscribes and then also calls CommonConfigFactory.getInstance() once, without waiting for a
 * notification.
 */
package com.dc.esc.client.zookeeper.zkclient;

import com.dc.esc.client.factory.config.CommonConfigFactory;

import org.I0Itec.zkclient.IZkDataListener;
import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonConfigListener implements IZkDataListener {
	
	protected final static Log log = LogFactory.getLog(CommonConfigListener.class);
	
	@Override
	public void handleDataChange(String routerNotify, Object data) throws Exception {
		log.info("refresh common configs");
		CommonConfigFactory.getInstance().refresh();
	}

	@Override
	public void handleDataDeleted(String routerNotify) throws Exception {
	}
	
	public static void startListener(ZkClient client){
		client.subscribeDataChanges("/notify/common", new CommonConfigListener());
		CommonConfigFactory.getInstance();
	}

}
