/*
 * Stand-in for the bus container runtime's context pool, which cannot be had: a closed context is
 * released to it and kept for reuse. It lives here, not in stubs/, because it holds the project's
 * PoolableBaseContext.
 */
package com.dc.esb.container.sclite;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ContextPool {

	/**
	 * A lock-free queue, so contexts can be released from several threads at once. Nothing bounds
	 * its size, and offering null throws.
	 */
	private final Queue<PoolableBaseContext> idle = new ConcurrentLinkedQueue<PoolableBaseContext>();

	public void release(PoolableBaseContext context) {
		idle.offer(context);
	}
}
