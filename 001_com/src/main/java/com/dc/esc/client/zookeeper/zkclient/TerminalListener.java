/*
 * Keeps one shared ZooKeeper client and subscribes the router, balance, common-config and
 * terminal-config listeners on it. getClient connects lazily and replaces the client with a new
 * connection when the held one is not connected.
 */
package com.dc.esc.client.zookeeper.zkclient;

public class TerminalListener {

	private static ZkclientZookeeperClient client = null;
	
	public static void startListeners(){
		// Called for its effect of setting the static client that the next four lines read.
		getClient();
		ServiceRouterListener.startListener(client.getClient());
		ServiceBalanceListener.startListener(client.getClient());
		CommonConfigListener.startListener(client.getClient());
		TerminalConfigListener.startListener(client.getClient());
	}
	
	public static ZkclientZookeeperClient getClient(){
		if(client == null){
			client = ZkclientZookeeperTransporter.getInstance().connect();
		}
		if(client.isConnected()){
			return client;
		}else{
			client.close();
			client = ZkclientZookeeperTransporter.getInstance().connect();
			return client;
		}
	}
}
