/*
 * Stand-in for the bus container runtime's context factory, which cannot be had. It lives here, not
 * in stubs/, because it makes the project's EmbeddedContext.
 */
package com.dc.esb.container.sclite;

import com.dc.esb.container.core.sclite.EmbeddedContext;
import com.dc.esb.container.core.sclite.trans.IEmbeddedContext;

public class ScliteFactory {

	public static IEmbeddedContext newEmbeddedContext() {
		// Every call makes a new context. None is taken from ContextPool.
		return new EmbeddedContext();
	}
}
