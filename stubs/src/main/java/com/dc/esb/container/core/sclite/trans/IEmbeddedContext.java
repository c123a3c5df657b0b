/*
 * Stand-in for the bus container runtime's embedded context type, which cannot be had: the
 * delocalized values of one stack frame with its merge rules. The project's own implementation is
 * com.dc.esb.container.core.sclite.EmbeddedContext. It is serializable so that
 * ContextCoderDecoder can carry it in a header.
 */
package com.dc.esb.container.core.sclite.trans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IEmbeddedContext extends Serializable {

	Map<String, PropertyBean> getValues();

	void setValue(String name, PropertyBean bean);

	List<IRule> getMergeRules();

	void setMergeRules(List<IRule> rules);
}
