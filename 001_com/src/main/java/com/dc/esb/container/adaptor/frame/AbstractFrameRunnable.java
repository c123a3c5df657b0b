/*
 * Stand-in for the bus container runtime's base of the flow frames, which cannot be had. It lives
 * here, not in stubs/, because it calls the project's IService. After each step the frame hands the
 * step's data and context to its log service; the runtime sets none here, so nothing is logged.
 */
package com.dc.esb.container.adaptor.frame;

import com.dc.esb.container.core.data.IServiceDataObject;
import com.dc.esb.container.core.sclite.IService;
import com.dc.esb.container.core.sclite.ITransferableContext;
import com.dc.esb.container.core.sclite.InvokeException;

public abstract class AbstractFrameRunnable {

	/**
	 * Stays null until the runtime sets a log service, and processService skips a null service, so
	 * nothing is logged here.
	 */
	protected IService logService = null;

	protected void processService(IService service, IServiceDataObject data,
			ITransferableContext context) throws InvokeException {
		// A missing service, or one not yet started, is skipped without error. The result of
		// invoke is dropped.
		if (service != null && service.isStarted()) {
			service.invoke(data, context);
		}
	}
}
