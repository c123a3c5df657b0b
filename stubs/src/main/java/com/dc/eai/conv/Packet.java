/*
 * Stand-in for the vendor's data library (com.dc.eai.conv.Packet), which cannot be had.
 * A packet is a byte buffer and the offset of the next byte in it.
 */
package com.dc.eai.conv;

public abstract class Packet {

	protected byte[] buff;
	protected int offset;

	public byte[] getBuff() {
		return buff;
	}
}
