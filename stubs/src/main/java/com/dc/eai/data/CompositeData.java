/*
 * Stand-in for the vendor's data library (com.dc.eai.data.CompositeData), which cannot be had.
 * A tree of named fields, arrays and nested composites, kept in the order they were added;
 * adding under a name already held replaces the earlier entry.
 */
package com.dc.eai.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompositeData {

	private final Map<String, Object> entries = new LinkedHashMap<String, Object>();

	public void addField(String name, Field field) {
		entries.put(name, field);
	}

	public void addArray(String name, Array array) {
		entries.put(name, array);
	}

	public void addStruct(String name, CompositeData struct) {
		entries.put(name, struct);
	}

	/**
	 * The names of the entries, in the order they were added.
	 */
	public Iterator<String> iterator() {
		return entries.keySet().iterator();
	}

	/**
	 * The Field, Array or CompositeData held under the name, or null.
	 */
	public Object getObject(String name) {
		return entries.get(name);
	}

	public String toString() {
		return entries.toString();
	}
}
