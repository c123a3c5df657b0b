/*
 * Stand-in for the vendor's data library (com.dc.eai.conv.InputPacket), which cannot be had.
 * A packet read from the given bytes, from offset 0.
 */
package com.dc.eai.conv;

public class InputPacket extends Packet {

	public InputPacket(byte[] buff) {
		this.buff = buff;
		this.offset = 0;
	}
}
