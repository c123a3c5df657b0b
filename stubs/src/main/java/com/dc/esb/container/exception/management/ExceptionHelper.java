/*
 * Stand-in for the bus container runtime's exception helper, which cannot be had.
 */
package com.dc.esb.container.exception.management;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHelper {

	public static String fullPrintException(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
