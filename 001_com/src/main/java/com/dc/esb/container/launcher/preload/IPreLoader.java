/*
 * A startup loading step with a priority; because it is Comparable, PreLoaderManager can sort
 * loaders before running them.
 */
package com.dc.esb.container.launcher.preload;

import com.dc.esb.container.ConfigException;

public interface IPreLoader extends Comparable<IPreLoader> {
	public void preload() throws ConfigException;

	public void setPriority(int priority);

	public int getPriority();
}
