/*
 * Builds ZooKeeper clients, either for a given URL or a stored one.
 */
package com.dc.esc.client.zookeeper;

public interface ZookeeperTransporter {

	ZookeeperClient connect(String url);

	ZookeeperClient connect();

	String getUrl();

	void setUrl(String url);

}
