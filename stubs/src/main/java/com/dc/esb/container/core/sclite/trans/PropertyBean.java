/*
 * Stand-in for the bus container runtime's delocalized context value, which cannot be had: a name,
 * a string value, its PropertyType and the stack depth it was set at.
 */
package com.dc.esb.container.core.sclite.trans;

import java.io.Serializable;

public class PropertyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String value;
	private final PropertyType type;
	private final int depth;

	public PropertyBean(String name, String value, PropertyType type, int depth) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.depth = depth;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public PropertyType getType() {
		return type;
	}

	public int getDepth() {
		return depth;
	}

	public String toString() {
		return value;
	}
}
