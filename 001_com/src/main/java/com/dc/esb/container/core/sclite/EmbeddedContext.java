/*
 * Holds named PropertyBean entries in a HashMap, plus an optional list of merge rules. Entries are
 * added as ready beans or built from a name, a string value and a type, and can be read one at a
 * time, all at once or filtered by type. clone makes a new context through ScliteFactory and
 * copies the entries and rules into it.
 */
package com.dc.esb.container.core.sclite;

import com.dc.esb.container.core.sclite.trans.IEmbeddedContext;
import com.dc.esb.container.core.sclite.trans.IRule;
import com.dc.esb.container.core.sclite.trans.PropertyBean;
import com.dc.esb.container.core.sclite.trans.PropertyType;
import com.dc.esb.container.sclite.ScliteFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmbeddedContext implements IEmbeddedContext {

	private Map<String, PropertyBean> values = new HashMap<String, PropertyBean>();
	private List<IRule> mergeRules = null;

	public EmbeddedContext() {
	}

	public PropertyBean getValue(String name) {
		return values.get(name);
	}

	/**
	 * Returns the backing map itself, so changes made through it change this context; clone fills
	 * the new context through this getter.
	 */
	public Map<String, PropertyBean> getValues() {
		return values;
	}

	/**
	 * Builds a new map of only the entries whose bean type is the same object (==) as the given
	 * type; if none match, the map is empty.
	 */
	public Map<String, PropertyBean> getValues(PropertyType type) {
		Map<String, PropertyBean> result = new HashMap<String, PropertyBean>();
		for (String key : values.keySet()) {
			if (values.get(key).getType() == type)
				result.put(key, values.get(key));
		}
		return result;
	}

	public PropertyBean removeValue(String name) {
		return values.remove(name);
	}

	/**
	 * @see {@link PropertyType}
	 */

	public void setValue(String name, String value, PropertyType type) {
		// Each call builds a new bean, which replaces any entry of the same name.
		PropertyBean bean = new PropertyBean(name, value, type, -1);
		values.put(name, bean);
	}

	public void setValue(String name, PropertyBean bean) {
		values.put(name, bean);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (String key : values.keySet()) {
			sb.append(key).append("=").append(values.get(key));
			sb.append(" (").append(values.get(key).getType()).append("); ");
		}
		sb.append("]");
		return sb.toString();
	}

	public List<IRule> getMergeRules() {
		return this.mergeRules;
	}

	public void setMergeRules(List<IRule> rules) {
		this.mergeRules = rules;
	}

	public IEmbeddedContext clone() {
		IEmbeddedContext context = ScliteFactory.newEmbeddedContext();
		// Copies the entries but not the beans, so both contexts then share the same PropertyBean
		// objects.
		context.getValues().putAll(getValues());
		// The rules list is copied, and null rules (the default) stay null.
		if (getMergeRules() != null)
			context.setMergeRules(new ArrayList<IRule>(getMergeRules()));
		return context;
	}
}
