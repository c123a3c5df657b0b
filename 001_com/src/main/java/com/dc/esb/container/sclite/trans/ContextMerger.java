/*
 * Stand-in for the bus container runtime's context merger, which cannot be had. It lives here, not
 * in stubs/, because it writes into the project's ITransferableContext.
 *
 * Forward, the caller's values reach the called side except its LOCALVAR and RETURNVAR values.
 * Backward, the called side's RETURNVAR and RGLOBALVAR values reach the caller, and any other value
 * that one of the caller's merge rules accepts. The context's own overwrite rules apply.
 */
package com.dc.esb.container.sclite.trans;

import com.dc.esb.container.core.sclite.ITransferableContext;
import com.dc.esb.container.core.sclite.trans.IEmbeddedContext;
import com.dc.esb.container.core.sclite.trans.IRule;
import com.dc.esb.container.core.sclite.trans.PropertyBean;
import com.dc.esb.container.core.sclite.trans.PropertyType;

import java.util.List;

public class ContextMerger {

	public static void mergeForward(ITransferableContext context, IEmbeddedContext from) {
		for (PropertyBean bean : from.getValues().values()) {
			// LOCALVAR values stay with the caller, and RETURNVAR values travel only backward.
			// Each value keeps its name and type.
			if (bean.getType() != PropertyType.LOCALVAR && bean.getType() != PropertyType.RETURNVAR) {
				context.setDelocalizedValue(bean.getName(), bean.getValue(), bean.getType());
			}
		}
	}

	public static void mergeBackward(ITransferableContext context, IEmbeddedContext from,
			List<IRule> rules) {
		for (PropertyBean bean : from.getValues().values()) {
			// These two types come back whatever the rules say.
			boolean back = bean.getType() == PropertyType.RETURNVAR
					|| bean.getType() == PropertyType.RGLOBALVAR;
			// Rules are asked only about values not already returned by type, and the first rule
			// that accepts ends the loop. With null rules, only RETURNVAR and RGLOBALVAR come
			// back.
			for (int i = 0; !back && rules != null && i < rules.size(); i++) {
				back = rules.get(i).accept(bean);
			}
			if (back) {
				context.setDelocalizedValue(bean.getName(), bean.getValue(), bean.getType());
			}
		}
	}
}
