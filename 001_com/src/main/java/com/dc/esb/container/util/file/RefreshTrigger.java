package com.dc.esb.container.util.file;

/**
 * 刷新触发器: onRefresh reports whether the watched source changed since the last call.
 */
public interface RefreshTrigger {
	/**
	 * Each call moves the point of comparison, so one change is reported once.
	 */
	public boolean onRefresh();
}
