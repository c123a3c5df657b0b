/*
 * Stand-in for the bus container runtime's service type, which cannot be had. It lives here, not in
 * stubs/, because its calls take the project's IBaseContext.
 */
package com.dc.esb.container.core.sclite;

import com.dc.esb.container.core.data.IServiceDataObject;

public interface IService {

	public IServiceDataObject invoke(IServiceDataObject data, IBaseContext context) throws InvokeException;

	/**
	 * AbstractFrameRunnable invokes a service only while this returns true.
	 */
	public boolean isStarted();
}
