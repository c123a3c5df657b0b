/*
 * Contract for a ZooKeeper client: create, delete and write nodes, list children, register child
 * and state listeners, report whether it is connected, close it, and give its URL.
 */
package com.dc.esc.client.zookeeper;

import java.util.List;

/**
 * ZookeeperClient
 */
public interface ZookeeperClient {

	void create(String path, boolean ephemeral);

	void delete(String path);

	List<String> getChildren(String path);

	List<String> addChildListener(String path, final ChildListener listener);

	void removeChildListener(String path, ChildListener listener);

	void addStateListener(StateListener listener);

	void removeStateListener(StateListener listener);

	void writeData(String path, String writeData);

	boolean isConnected();

	void close();

	String getUrl();

}
