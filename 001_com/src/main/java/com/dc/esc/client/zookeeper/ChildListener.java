package com.dc.esc.client.zookeeper;

import java.util.List;

/**
 * ChildListener.
 *
 * @see ZookeeperClient#addChildListener(String, ChildListener)
 * @see ZookeeperClient#removeChildListener(String, ChildListener)
 */
public interface ChildListener {

	/**
	 * When the child of path changed, the method will be notified.
	 *
	 * @param path
	 *            The path.
	 * @param children
	 *            The children of the path.
	 */
	void childChanged(String path, List<String> children);

}
