/*
 * Wraps a ZkClient to create and write persistent ZooKeeper nodes under digest authentication,
 * choosing each node's ACL from GetACLAuth by its path. getZookeeperClient or setClient must run
 * first, because createPersistent and writeData use the stored client. publishData goes through
 * writeData, which creates the node and its parents and sets its ACL before writing the data.
 */
package com.selrilio.auth.zookeeper;

import com.dc.esc.util.ESCConfigUtil;

import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.exception.ZkNodeExistsException;

public class ZookeeperService {

	/** 执行操作的client */
	private ZkClient client;

	/** 路由的根节点 , 这个需要设置相对较宽的权限。即相对于其他的目录*/
	private final String routerPath = "/router/router";
	/** 路由监听的根节点                                         */
	private final String routerNotifyPath = "/notify/router";

	public void createPersistent(String path) {
		try {
			client.addAuthInfo("digest", ESCConfigUtil
					.getValue("esc.auth.ESCACL").getBytes());
			client.createPersistent(path, true);

			// 如果是属于附属路由器操作方面的zk-xxxx，则全部的权限都需要设置
			if (path.startsWith(routerPath)
					|| path.startsWith(routerNotifyPath)
					|| path.indexOf("routerCount") != -1) {
				client.setAcl(path, GetACLAuth.getInstance().getRouterACL());
			} else {
				client.setAcl(path, GetACLAuth.getInstance().getAllACL());
			}

		} catch (ZkNodeExistsException e) {
			// only log
			e.printStackTrace();
		}
	}

	public void writeData(String path, String data) {
		createPersistent(path);
		client.addAuthInfo("digest", ESCConfigUtil
				.getValue("esc.auth.ESCACL").getBytes());
		client.writeData(path, data);

	}

	public void publishData(String uri, String data) {
		writeData(uri, data);
	}

	/**
	 * ESC管理的接口
	 * */
	public ZkClient getZookeeperClient(String url) {
		// Session timeout of 60 seconds and connection timeout of 5 seconds, given in
		// milliseconds.
		ZkClient client = new ZkClient(url, 1000 * 60, 1000 * 5);

		client.addAuthInfo("digest", ESCConfigUtil
				.getValue("esc.auth.ESCACL").getBytes());
		setClient(client);
		return client;
	}

	public void setClient(ZkClient client) 
	{
		this.client = client;
	}
}
