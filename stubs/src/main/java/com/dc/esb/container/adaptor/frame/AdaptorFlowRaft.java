/*
 * Stand-in for the bus container runtime's adaptor flow step, which cannot be had: a node service
 * name and attributes.
 */
package com.dc.esb.container.adaptor.frame;

import com.dc.esb.container.core.frame.IAdaptorFlowRaft;

import java.util.HashMap;
import java.util.Map;

public class AdaptorFlowRaft implements IAdaptorFlowRaft {

	private String name;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
