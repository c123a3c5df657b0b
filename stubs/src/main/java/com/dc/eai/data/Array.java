/*
 * Stand-in for the vendor's data library (com.dc.eai.data.Array), which cannot be had.
 * An ordered list of fields, arrays and composites.
 */
package com.dc.eai.data;

import java.util.ArrayList;
import java.util.List;

public class Array {

	private final List<Object> items = new ArrayList<Object>();

	public Array() {
	}

	/**
	 * An array built for structures; it keeps its items the same way as any other.
	 */
	public Array(boolean structs) {
	}

	public int size() {
		return items.size();
	}

	public Object getObject(int index) {
		return items.get(index);
	}

	public void addField(Field field) {
		items.add(field);
	}

	public void addArray(Array array) {
		items.add(array);
	}

	public void addStruct(CompositeData struct) {
		items.add(struct);
	}

	public String toString() {
		return items.toString();
	}
}
