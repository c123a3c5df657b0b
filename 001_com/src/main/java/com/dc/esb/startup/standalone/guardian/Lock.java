package com.dc.esb.startup.standalone.guardian;

import java.io.IOException;

/**
 * A lock that only one process holds at a time.
 */
public interface Lock {
	/**
	 * @return true when this process now holds the lock, false when another holds it
	 */
	public boolean obtain() throws IOException;

	/**
	 * Frees the lock for other processes after a successful obtain.
	 */
	public void release() throws IOException;
}
