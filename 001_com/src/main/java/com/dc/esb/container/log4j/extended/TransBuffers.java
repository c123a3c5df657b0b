/*
 * Holds one process-wide concurrent map of TransRollingFileBuffer objects keyed by string; the
 * getter returns the map itself.
 */
package com.dc.esb.container.log4j.extended;

import java.util.concurrent.ConcurrentHashMap;

public class TransBuffers {

	private static final ConcurrentHashMap<String, TransRollingFileBuffer> map = new ConcurrentHashMap<String, TransRollingFileBuffer>();

	public static ConcurrentHashMap<String, TransRollingFileBuffer> getBuffers() {
		return map;
	}
}
