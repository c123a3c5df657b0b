/*
 * Stand-in for the vendor's data library (com.dc.eai.data.FieldAttr), which cannot be had.
 * The attributes of a field: its type, length and scale.
 */
package com.dc.eai.data;

public class FieldAttr {

	private final FieldType type;
	private final int length;
	private final int scale;

	public FieldAttr(FieldType type, int length) {
		this(type, length, 0);
	}

	public FieldAttr(FieldType type, int length, int scale) {
		this.type = type;
		this.length = length;
		this.scale = scale;
	}
}
