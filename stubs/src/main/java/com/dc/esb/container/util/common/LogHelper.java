/*
 * Stand-in for the bus container runtime's log helper, which cannot be had. A value is written for
 * the log as text; bytes are written in hex.
 */
package com.dc.esb.container.util.common;

import com.dc.esb.container.protocol.ProtocolUtil;

public class LogHelper {

	public static String format2String(Object value) {
		return value instanceof byte[] ? ProtocolUtil.printToHex((byte[]) value) : String.valueOf(value);
	}
}
