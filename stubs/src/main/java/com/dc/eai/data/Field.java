/*
 * Stand-in for the vendor's data library (com.dc.eai.data.Field), which cannot be had.
 * A field carries its attributes and a value.
 */
package com.dc.eai.data;

public class Field {

	private final FieldAttr attr;
	private Object value;

	public Field(FieldAttr attr) {
		this.attr = attr;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
