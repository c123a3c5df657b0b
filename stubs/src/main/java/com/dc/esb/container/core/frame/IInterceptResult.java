/*
 * Stand-in for the bus container runtime's result of an error interceptor, which cannot be had:
 * whether the error is passed over, and the data object and raw object to go on with (null keeps
 * the current ones).
 */
package com.dc.esb.container.core.frame;

import com.dc.esb.container.core.data.IServiceDataObject;

public interface IInterceptResult {

	boolean isPassed();

	IServiceDataObject getFlowoutSDO();

	Object getFlowoutObj();
}
