/*
 * Singleton that builds ZkclientZookeeperClient instances. connect(url) makes a new client for the
 * URL it is given. connect() uses the URL stored by setUrl; when none has been set, it logs an
 * error and returns null. So setUrl has to run before the no-argument connect.
 */
package com.dc.esc.client.zookeeper.zkclient;

import com.dc.esc.client.zookeeper.ZookeeperTransporter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZkclientZookeeperTransporter implements ZookeeperTransporter {
	private static ZkclientZookeeperTransporter instance = new ZkclientZookeeperTransporter();
	protected Log log = LogFactory.getLog(getClass());
	private String url;
	
	public static ZkclientZookeeperTransporter getInstance(){
		return instance;
	}

	@Override
	public ZkclientZookeeperClient connect(String url) {
		return new ZkclientZookeeperClient(url);
	}

	@Override
	public ZkclientZookeeperClient connect() {
		if(url != null){
			return new ZkclientZookeeperClient(url);
		}else{
			log.error("zookeeper url is null,Please go to the register center configuration");
			return null;
		}
	}

	@Override
	public String getUrl() {
		return url;
	} 
	
	public void setUrl(String url) {
		this.url = url;
	}

}
