package com.dc.esb.container.launcher.preload.impl;

import com.dc.esb.container.launcher.preload.IPreLoader;

/**
 * Base of the preloaders: they run in ascending priority, 0 unless preload.xml gives one.
 */
public abstract class AbstractPreLoader implements IPreLoader {

	private int priority = 0;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public int compareTo(IPreLoader other) {
		// Integer.compare cannot overflow the way subtraction would, e.g. MIN_VALUE minus 1. Equal
		// priorities compare as 0.
		return Integer.compare(priority, other.getPriority());
	}
}
