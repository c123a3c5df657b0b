/*
 * Signals configuration changes by stamping a notify node in ZooKeeper with the current time.
 */
package com.dc.esc.client.publish;

import com.dc.esc.client.terminal.TerminalUri;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @Description: 配置刷新发布
 */
public class ConfigNotify {

	private static final Log log=LogFactory.getLog(ConfigNotify.class);
	
	// 配置类型
	public static final int NotifyRouter = 1;
	public static final int NotifyBalance = 2;
	public static final int NotifyCommon = 3;
	public static final int NotifyTerminal=4;
	

	/**
	 * Each doNotify method returns true once notify completes; client failures come back as
	 * exceptions, not as false.
	 */
	public static boolean doNotifyRouter() {
		notify("/notify/router");
		return true;
	}

	public static boolean doNotifyRouterBalance() {
		notify("/notify/balance");
		return true;
	}

	public static boolean doNotifyCommon() {
		notify("/notify/common");
		return true;
	}

	public static boolean doNotifyTerminalUri(String tmnlId) {
		TerminalUri uri = new TerminalUri(tmnlId);
		notify(uri.getNotifyTerminalUri());
		return true;
	}
	
	/**
	 * Calls createPersistent on the path and then writes System.currentTimeMillis as text, so each
	 * call changes the node's data for anyone watching the path; it uses the shared client from
	 * TerminalListener.
	 */
	public static void notify(String uri)
	{
		ZkclientZookeeperClient client=TerminalListener.getClient();
		log.info("notify :"+uri);
		client.createPersistent(uri);
		client.getClient().writeData(uri, System.currentTimeMillis()+"");
	}
}
