/*
 * Callback for connection changes, passed one of the three int codes declared here.
 */
package com.dc.esc.client.zookeeper;

/**
 * StateListener.
 * 
 * @see ZookeeperClient#addStateListener(StateListener)
 * @see ZookeeperClient#removeStateListener(StateListener)
 */
public interface StateListener {

	int DISCONNECTED = 0;

	int CONNECTED = 1;

	int RECONNECTED = 2;

	void stateChanged(int connected);

}
