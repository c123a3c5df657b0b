package com.dc.esc.client.zookeeper.zkclient;

import com.dc.esc.client.zookeeper.ChildListener;
import com.dc.esc.client.zookeeper.StateListener;
import com.dc.esc.client.zookeeper.ZookeeperClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.I0Itec.zkclient.IZkChildListener;
import org.I0Itec.zkclient.IZkStateListener;
import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.ZkConnection;
import org.apache.zookeeper.Watcher.Event.KeeperState;
import org.apache.zookeeper.ZooKeeper.States;

/**
 * ZookeeperClient over zkclient. Data goes through ZkClient's default serializer, the one the
 * authorisation tool writes with, so every reader can cast readData to String.
 */
public class ZkclientZookeeperClient implements ZookeeperClient {

	private final String url;
	private final ZkConnection connection;
	private final ZkClient client;
	private final Map<ChildListener, IZkChildListener> childListeners = new ConcurrentHashMap<ChildListener, IZkChildListener>();
	private final Map<StateListener, IZkStateListener> stateListeners = new ConcurrentHashMap<StateListener, IZkStateListener>();

	/**
	 * Connects at once: session timeout 60000 ms, gives up after 5000 ms without a server.
	 */
	public ZkclientZookeeperClient(String url) {
		this.url = url;
		this.connection = new ZkConnection(url, 1000 * 60);
		this.client = new ZkClient(connection, 1000 * 5);
	}

	public ZkClient getClient() {
		return client;
	}

	/**
	 * Creates the node and its parents; an existing node is left as it is.
	 */
	public void createPersistent(String path) {
		client.createPersistent(path, true);
	}

	@Override
	public void create(String path, boolean ephemeral) {
		if (ephemeral) {
			client.createEphemeral(path);
		} else {
			createPersistent(path);
		}
	}

	@Override
	public void delete(String path) {
		client.delete(path);
	}

	@Override
	public List<String> getChildren(String path) {
		return client.getChildren(path);
	}

	@Override
	public List<String> addChildListener(String path, final ChildListener listener) {
		IZkChildListener l = new IZkChildListener() {
			public void handleChildChange(String parentPath, List<String> currentChilds) {
				listener.childChanged(parentPath, currentChilds);
			}
		};
		childListeners.put(listener, l);
		return client.subscribeChildChanges(path, l);
	}

	@Override
	public void removeChildListener(String path, ChildListener listener) {
		IZkChildListener l = childListeners.remove(listener);
		if (l != null) {
			client.unsubscribeChildChanges(path, l);
		}
	}

	@Override
	public void addStateListener(final StateListener listener) {
		IZkStateListener l = new IZkStateListener() {
			public void handleStateChanged(KeeperState state) {
				if (state == KeeperState.Disconnected) {
					listener.stateChanged(StateListener.DISCONNECTED);
				} else if (state == KeeperState.SyncConnected) {
					listener.stateChanged(StateListener.CONNECTED);
				}
			}

			public void handleNewSession() {
				listener.stateChanged(StateListener.RECONNECTED);
			}

			public void handleSessionEstablishmentError(Throwable error) {
			}
		};
		stateListeners.put(listener, l);
		client.subscribeStateChanges(l);
	}

	@Override
	public void removeStateListener(StateListener listener) {
		IZkStateListener l = stateListeners.remove(listener);
		if (l != null) {
			client.unsubscribeStateChanges(l);
		}
	}

	/**
	 * Publishers write to new paths, so a missing node is created with its parents first.
	 */
	@Override
	public void writeData(String path, String writeData) {
		if (!client.exists(path)) {
			createPersistent(path);
		}
		client.writeData(path, writeData);
	}

	@Override
	public boolean isConnected() {
		States state = connection.getZookeeperState();
		return state != null && state.isConnected();
	}

	@Override
	public void close() {
		client.close();
	}

	@Override
	public String getUrl() {
		return url;
	}
}
