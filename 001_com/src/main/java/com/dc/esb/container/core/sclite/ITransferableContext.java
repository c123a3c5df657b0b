/*
 * Extends the systemic context with typed delocalized values, an optional embedded context, a
 * stack and merge rules. Delocalized values can be set with a PropertyType and, optionally, a
 * request number, read back by type, or handled as a whole map of PropertyBeans. pushStack and
 * popStack each return an IBaseContext, and the stack is also exposed as a list of strings, along
 * with a pushed flag and a size.
 */
package com.dc.esb.container.core.sclite;

import com.dc.esb.container.core.sclite.trans.IEmbeddedContext;
import com.dc.esb.container.core.sclite.trans.IRule;
import com.dc.esb.container.core.sclite.trans.PropertyBean;
import com.dc.esb.container.core.sclite.trans.PropertyType;

import java.util.List;
import java.util.Map;

public interface ITransferableContext extends ISystemicContext {

	public void setDelocalizedValue(String key, String value, PropertyType type);

	public void setDelocalizedValue(String key, String value,
			PropertyType type, int requestNumber);

	public PropertyType getPropertyType(String key);

	public Map<String, String> getDelocalizedValues(PropertyType type);

	public void setEmbeddedContext(IEmbeddedContext context);

	public IEmbeddedContext getEmbeddedContext();

	public IEmbeddedContext removeEmbeddedContext();

	public IBaseContext pushStack();

	public IBaseContext popStack();

	public boolean isPushed();

	public void setPushed(boolean isPushed);

	public List<String> getStack();

	public void setStack(List<String> stack);

	public int getStackSize();

	public void setMergeRules(List<IRule> rules);

	public List<IRule> getMergeRules();

	public Map<String, PropertyBean> getDelocalizedBeans();

	public void setDelocalizedBeans(Map<String, PropertyBean> beans);

}
