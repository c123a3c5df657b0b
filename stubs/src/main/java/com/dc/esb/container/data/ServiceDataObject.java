/*
 * Stand-in for the bus container runtime's SDO data object, which cannot be had. A tree of named
 * values: a path is split on '/', and a step "name[i]" is element i of the list under name. set
 * creates the objects and list elements on its path; get gives null for a path that is not there,
 * and getList an empty list.
 */
package com.dc.esb.container.data;

import com.dc.esb.container.core.data.IServiceDataObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceDataObject implements IServiceDataObject {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Object get(String path) {
		Object node = this;
		for (String step : steps(path)) {
			if (!(node instanceof ServiceDataObject)) {
				return null;
			}
			node = ((ServiceDataObject) node).read(step);
		}
		return node;
	}

	public void set(String path, Object value) {
		String[] steps = steps(path);
		ServiceDataObject node = this;
		for (int i = 0; i < steps.length - 1; i++) {
			node = node.branch(steps[i]);
		}
		node.put(steps[steps.length - 1], value);
	}

	public List<?> getList(String path) {
		Object list = get(path);
		return list instanceof List ? (List<?>) list : new ArrayList<Object>();
	}

	public String toString() {
		return values.toString();
	}

	private static String[] steps(String path) {
		return path.replaceAll("^/+", "").split("/+");
	}

	private static int index(String step, int bracket) {
		return Integer.parseInt(step.substring(bracket + 1, step.length() - 1));
	}

	private Object read(String step) {
		int b = step.indexOf('[');
		Object v = values.get(b < 0 ? step : step.substring(0, b));
		if (b < 0) {
			return v;
		}
		int i = index(step, b);
		return v instanceof List && i < ((List<?>) v).size() ? ((List<?>) v).get(i) : null;
	}

	private ServiceDataObject branch(String step) {
		Object v = read(step);
		if (!(v instanceof ServiceDataObject)) {
			v = new ServiceDataObject();
			put(step, v);
		}
		return (ServiceDataObject) v;
	}

	@SuppressWarnings("unchecked")
	private void put(String step, Object value) {
		int b = step.indexOf('[');
		if (b < 0) {
			values.put(step, value);
			return;
		}
		String name = step.substring(0, b);
		List<Object> list = values.get(name) instanceof List ? (List<Object>) values.get(name)
				: new ArrayList<Object>();
		values.put(name, list);
		int i = index(step, b);
		while (list.size() <= i) {
			list.add(null);
		}
		list.set(i, value);
	}
}
