/*
 * Stand-in for the bus container runtime's merge rule, which cannot be had: it sends the value of
 * one name back to the caller.
 */
package com.dc.esb.container.sclite.trans;

import com.dc.esb.container.core.sclite.trans.IRule;
import com.dc.esb.container.core.sclite.trans.PropertyBean;

public class MergeRule implements IRule {

	private static final long serialVersionUID = 1L;

	private final String name;

	public MergeRule(String name) {
		this.name = name;
	}

	public boolean accept(PropertyBean bean) {
		return name.equals(bean.getName());
	}
}
