/*
 * Stand-in for the bus container runtime's adaptor frame factory, which cannot be had. The one
 * frame keeps the flows that AdaptorFlowConfig registers. Its error interceptor has no rules, so it
 * passes no error over and changes no data.
 */
package com.dc.esb.container.adaptor.frame;

import com.dc.esb.container.core.data.IServiceDataObject;
import com.dc.esb.container.core.frame.IAdaptorFlow;
import com.dc.esb.container.core.frame.IAdaptorFrame;
import com.dc.esb.container.core.frame.IErrorInterceptor;
import com.dc.esb.container.core.frame.IInterceptResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdaptorFactory {

	private static final Map<String, IAdaptorFlow> FLOWS = new ConcurrentHashMap<String, IAdaptorFlow>();

	private static final IInterceptResult NOT_PASSED = new IInterceptResult() {
		public boolean isPassed() {
			return false;
		}

		public IServiceDataObject getFlowoutSDO() {
			return null;
		}

		public Object getFlowoutObj() {
			return null;
		}
	};

	private static final IAdaptorFrame FRAME = new IAdaptorFrame() {
		public Map<String, IAdaptorFlow> getAdaptorFlow() {
			return FLOWS;
		}

		public IErrorInterceptor getErrorInterceptor() {
			return (data, context) -> NOT_PASSED;
		}
	};

	public static IAdaptorFrame getAdaptorFrame() {
		return FRAME;
	}
}
