/*
 * Copies one terminal's ZooKeeper subtree to another terminal's root.
 */
package com.dc.esc.client.publish;

import com.dc.esc.client.terminal.TerminalUri;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperClient;

import java.util.List;

/**
 * @Description: 节点操作
 */
public class TerminalOperate {
	public static void main(String[] args) {
		TerminalOperate to = new TerminalOperate();
		to.copyTerminal("000001", "000003");
	}

	public void createDeamonTerminal(String tmnlId) {

	}

	public void copyTerminal(String srcId, String destId) {
		TerminalUri srcTerminalUri = new TerminalUri(srcId);
		TerminalUri destTerminalUri = new TerminalUri(destId);
		ZkclientZookeeperClient client = TerminalListener.getClient();
		String srcRootUri = srcTerminalUri.getTmnlRoot();
		String destRootUri = destTerminalUri.getTmnlRoot();
		copy(client, srcRootUri, destRootUri);

	}

	// 递归复制子节点及其数据
	public static void copy(ZkclientZookeeperClient client, String srcRootUri, String destRootUri) {
		List<String> childList = client.getChildren(srcRootUri);
		for (String child : childList) {
			System.out.println(srcRootUri + "->" + destRootUri);
			String data = client.getClient().readData(srcRootUri + "/" + child);
			client.writeData(destRootUri + "/" + child, data);
			copy(client, srcRootUri + "/" + child, destRootUri + "/" + child);
		}
	}
}
