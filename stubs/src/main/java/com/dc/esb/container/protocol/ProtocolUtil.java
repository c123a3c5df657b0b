/*
 * Stand-in for the bus container runtime's protocol utilities, which cannot be had.
 */
package com.dc.esb.container.protocol;

public class ProtocolUtil {

	public static String printToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
