/*
 * Stand-in for the bus container runtime's result codes, which cannot be had. It lives here, not in
 * stubs/, because it reads the project's IBaseContext. A context is successful while it carries no
 * error code ("code", which AdaptorHelper.setError writes).
 */
package com.dc.esb.container.exception;

import com.dc.esb.container.core.sclite.IBaseContext;

public class ESBCodes {

	public static boolean isSuccessful(IBaseContext context) {
		String code = context.getDelocalizedValue("code");
		// A missing code and an empty code both count as success, so setting the code to ""
		// restores success.
		return code == null || code.length() == 0;
	}
}
