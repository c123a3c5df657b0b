/*
 * Stand-in for the bus container runtime's context data helper, which cannot be had. It lives here,
 * not in stubs/, because it writes into the project's IBaseContext: the raw data a connector
 * received is kept as the context's "originalData".
 */
package com.dc.esb.container.protocol;

import com.dc.esb.container.core.sclite.IBaseContext;

public class ContextDataHelper {

	public static void injectOriginalData(IBaseContext context, Object data) {
		// Stored as a localized value, unlike the "code" that ESBCodes reads as a delocalized
		// value.
		context.setLocalizedValue("originalData", data);
	}
}
