/*
 * Stand-in for the bus container runtime's adaptor frame, which cannot be had: the registered
 * adaptor flows by name, and the interceptor that examines a failed step.
 */
package com.dc.esb.container.core.frame;

import java.util.Map;

public interface IAdaptorFrame {

	Map<String, IAdaptorFlow> getAdaptorFlow();

	IErrorInterceptor getErrorInterceptor();
}
