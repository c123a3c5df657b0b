/*
 * Watches a notify node specific to one terminal and reloads terminal configuration through
 * TerminalConfigFactory.refreshConfig each time the node's data changes. Deleting the node does
 * nothing. The watched path is what TerminalUri.getNotifyTerminalUri returns for the id held by
 * the Terminal singleton, and that id is read when startListener is called.
 */
package com.dc.esc.client.zookeeper.zkclient;

import com.dc.esc.client.factory.config.TerminalConfigFactory;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.terminal.TerminalUri;

import org.I0Itec.zkclient.IZkDataListener;
import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TerminalConfigListener implements IZkDataListener {
	
	protected final static Log log = LogFactory.getLog(TerminalConfigListener.class);
	
	@Override
	public void handleDataChange(String routerNotify, Object data) throws Exception {
		log.info("refresh terminal configs");
		TerminalConfigFactory.refreshConfig();
	}

	@Override
	public void handleDataDeleted(String routerNotify) throws Exception {
	}
	
	public static void startListener(ZkClient client){
		String tmnlId = Terminal.getInstance().getTerminalId();
		TerminalUri uri = new TerminalUri(tmnlId);
		client.subscribeDataChanges(uri.getNotifyTerminalUri(), new TerminalConfigListener());
	}

}
