/*
 * Stand-in for the bus container runtime's error interceptor, which cannot be had. It examines the
 * data and context of a step that left an error.
 */
package com.dc.esb.container.core.frame;

import com.dc.esb.container.core.data.IServiceDataObject;

public interface IErrorInterceptor {

	IInterceptResult exam(IServiceDataObject data, Object context);
}
