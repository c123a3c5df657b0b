/*
 * Moves an ESB context across a protocol hop and copies contexts in memory. On the sending side,
 * the build…AppHeader methods write the context's string stack and selected delocalized values
 * into MXSD_-prefixed Properties. On the receiving side, the build…Context methods read those keys
 * back, rebuild the stack and merge in either the decoded top entry or a supplied map of
 * PropertyBeans. buildReqContext reads what buildReqAppHeader writes, and buildRespContext reads
 * what buildRespAppHeader writes, so key names must stay matched between each pair. The copy
 * methods move localized values, delocalized beans, merge rules, the stack and the pushed flag
 * between two contexts, and both must implement ITransferableContext.
 */
package com.dc.esb.container.adaptor.helper;

import com.dc.esb.container.core.sclite.EmbeddedContext;
import com.dc.esb.container.core.sclite.IBaseContext;
import com.dc.esb.container.core.sclite.ITransferableContext;
import com.dc.esb.container.core.sclite.trans.IEmbeddedContext;
import com.dc.esb.container.core.sclite.trans.PropertyBean;
import com.dc.esb.container.sclite.trans.ContextCoderDecoder;
import com.dc.esb.container.sclite.trans.ContextMerger;
import com.dc.esb.container.util.common.ObjectHelper;
import com.renribex.impls.esb.ESBConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ContextBuildHelper {
	private static final Log log = LogFactory
			.getLog(ContextBuildHelper.class);
	
	/**
	 * Writes the request header. When needTransfer is set, the context is pushed first, so the
	 * stack read afterwards includes the pushed entry. Each entry i goes to MXSD_element i and the
	 * count goes to MXSD_stackSize, which buildReqContext needs to read them back. The cast to
	 * ITransferableContext is only made inside that branch.
	 */
	public static void buildReqAppHeader(IBaseContext context,
			Properties props, boolean needTransfer) {
		if (needTransfer) {
			((ITransferableContext) context).pushStack();
			List<String> stack = ((ITransferableContext) context).getStack();
			for (int i = 0; i < stack.size(); i++)
				props.setProperty("MXSD_element" + i, stack.get(i));
			props.setProperty("MXSD_stackSize", stack.size() + "");
		}
		// Properties.setProperty throws on a null value, so uuid must be present in the context;
		// the optional values below are written only when non-null.
		props.setProperty("MXSD_UUID", context
				.getDelocalizedValue("uuid"));
		String inPMode = context.getDelocalizedValue("InProtocolMode");
		if (inPMode != null)
			props.setProperty("MXSD_IN_PMODE", inPMode);
		
		String rChain = context
				.getDelocalizedValue("recoverChain");
		if (rChain != null)
			props.setProperty("MXSD_RCHAIN", rChain);
		// The requesting node names itself; the called side keeps it as DISTINCT_TO and sends it
		// back on the reply as MXSD_DISTINCT_TO.
		String distinct = ESBConfig.getConfig().getProperty("com.renribex.esb.client.location");
		if (distinct != null)
			props.setProperty("MXSD_DISTINCT_FROM", distinct);
	}

	/**
	 * Same as the three-argument form with needTransfer set to true.
	 */
	public static void buildReqAppHeader(IBaseContext context,
			Properties props) {
		buildReqAppHeader(context, props, true);
	}

	/**
	 * Writes the reply header. The last entry of the stack list is taken out and sent on its own
	 * as MXSD_embedded. For example, three entries in the list at removal give MXSD_element0 and
	 * MXSD_element1, MXSD_stackSize 2, and the third entry as MXSD_embedded.
	 */
	public static void buildRespAppHeader(ITransferableContext context,
			Properties props, boolean needTransfer) {
		if (needTransfer) {
			List<String> stack = context.getStack();
			context.pushStack();
			String embedded = stack.remove(stack.size() - 1);
			for (int i = 0; i < stack.size(); i++)
				props.setProperty("MXSD_element" + i, stack.get(i));
			props.setProperty("MXSD_stackSize", stack.size() + "");
			props.setProperty("MXSD_embedded", embedded);
		}
		// DISTINCT_TO and InProtocolMode are written unconditionally, so both must be set in the
		// context, because setProperty throws on null. DISTINCT_TO is the value buildReqContext
		// stored from the caller's MXSD_DISTINCT_FROM.
		props.setProperty("MXSD_DISTINCT_TO", context.getDelocalizedValue(
				"DISTINCT_TO"));
		props.setProperty("MXSD_IN_PMODE", context
				.getDelocalizedValue("InProtocolMode"));
		props.setProperty("MXSD_isReply", "true");
	}

	public static void buildRespAppHeader(ITransferableContext context,
			Properties props) {
		buildRespAppHeader(context, props, true);
	}
	
	/**
	 * Rebuilds a request context from a header written by buildReqAppHeader. MXSD_stackSize must
	 * be present, or parseInt fails, and it must be at least 1, because the element at index
	 * stackSize-1 is decoded and merged forward into the context.
	 */
	public static void buildReqContext(Properties props,
			ITransferableContext context) {
		int stackSize = Integer.parseInt(props
				.getProperty("MXSD_stackSize"));
		List<String> stack = new ArrayList<String>();
		for (int i = 0; i < stackSize; i++)
			stack.add(props.getProperty("MXSD_element" + i));
		context.setStack(stack);
		IEmbeddedContext top = ContextCoderDecoder.decode(stack
				.get(stackSize - 1));
		ContextMerger.mergeForward(context, top);
		// The caller's fromid is moved to respDestination, so fromid is no longer in the context
		// afterwards.
		context.setDelocalizedValue("respDestination", context
				.removeDelocalizedValue("fromid"));
		context.setDelocalizedValue("DISTINCT_TO", props
				.getProperty("MXSD_DISTINCT_FROM"));
	}
	
	/**
	 * Works like the other buildReqContext, but takes the delocalized values from the given map
	 * instead of decoding the stack top, and leaves the context's stack untouched.
	 */
	public static void buildReqContext(Properties props,
			ITransferableContext context,Map delocalized) {
		IEmbeddedContext top = getEmbeddedContext(delocalized);
		ContextMerger.mergeForward(context, top);
		context.setDelocalizedValue("respDestination", context
				.removeDelocalizedValue("fromid"));
		context.setDelocalizedValue("DISTINCT_TO", props
				.getProperty("MXSD_DISTINCT_FROM"));
	}
	
	/**
	 * Puts every entry of the map into a new EmbeddedContext under the same key. Keys must be
	 * Strings and values PropertyBeans, or the casts throw ClassCastException; an empty map gives
	 * an empty context.
	 */
	static public IEmbeddedContext getEmbeddedContext(Map delocalized) {
		IEmbeddedContext top = new EmbeddedContext();
		Set set = delocalized.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()){
			String key = (String) it.next();
			PropertyBean bean = (PropertyBean) delocalized.get(key);
			top.setValue(key, bean);
		}
		return top;
	}
	
	public static void buildRespContext(Properties props,
			ITransferableContext context,Map <String,PropertyBean>delocalized) {
		IEmbeddedContext embedded = getEmbeddedContext(delocalized);
		context.setEmbeddedContext(embedded);
	}
	/**
	 * Reads a reply header written by buildRespAppHeader. A missing MXSD_embedded sets the
	 * embedded context to null, while MXSD_stackSize must be present.
	 */
	public static void buildRespContext(Properties props,
			ITransferableContext context) {
		String embeddedStr = props.getProperty("MXSD_embedded");
		IEmbeddedContext embedded = (embeddedStr == null) ? null
				: ContextCoderDecoder.decode(embeddedStr);
		context.setEmbeddedContext(embedded);
		int stackSize = Integer.parseInt(props
				.getProperty("MXSD_stackSize"));
		List<String> stack = new ArrayList<String>();
		for (int i = 0; i < stackSize; i++)
			stack.add(props.getProperty("MXSD_element" + i));
		context.setStack(stack);
		// The restored stack is flagged as pushed and then popped, reversing the pushStack applied
		// before the header was written.
		context.setPushed(true);
		context.popStack();
	}

	/**
	 * Both arguments must be ITransferableContext instances; the three helpers below each copy one
	 * part of the context.
	 */
	public static void fullCopyContext(IBaseContext srcContext,
			IBaseContext targetContext) {
		ITransferableContext srcTransContext = (ITransferableContext) srcContext;
		ITransferableContext targetTransContext = (ITransferableContext) targetContext;
		
		// 复制localized map;
		copyContextLocalized(srcTransContext, targetTransContext);
		
		// 复制Delocalized beans对象；
		copyContextDelocalized(srcTransContext, targetTransContext);
		
		// 复制Stack Mergerule pushed_flag;
		copyContextEnv(srcTransContext, targetTransContext);
		
	}

	private static void copyContextLocalized(ITransferableContext srcContext,
			ITransferableContext targetContext) {
		targetContext.setLocalizedValues(srcContext.getLocalizedValues());
	}

	private static void copyContextDelocalized(ITransferableContext srcContext,
			ITransferableContext targetContext) {
		targetContext.setDelocalizedBeans(srcContext.getDelocalizedBeans());
	}
	
	private static void copyContextEnv(ITransferableContext srcContext,
			ITransferableContext targetContext) {
		targetContext.setMergeRules(srcContext.getMergeRules());
		// The stack goes into a new list, so pushes or pops on the target's list leave the
		// source's list unchanged.
		targetContext.setStack(new ArrayList<String>(srcContext.getStack()));
		targetContext.setPushed(srcContext.isPushed());
	}
	
	/**
	 * Copies originalData and proxy_sdo only when present, so a missing source value never clears
	 * one the target already holds.
	 */
	public static void copyOriginalDataObject(IBaseContext srcContext,
			IBaseContext targetContext) {
		Object oldOriginalData = srcContext
				.getLocalizedValue("originalData");
		if (oldOriginalData != null) {
			targetContext.setLocalizedValue("originalData",
					oldOriginalData);
		}
		Object sdo = srcContext
				.getLocalizedValue("proxy_sdo");
		if (sdo != null) {
			targetContext.setLocalizedValue("proxy_sdo", sdo);
		}
	}
	
	/**
	 * Works like fullCopyContext, except that only originalData is carried over from the localized
	 * values. It is passed through ObjectHelper.copyObject with the thread's context class loader,
	 * and any exception from that call propagates to the caller.
	 */
	public static void cloneContext(IBaseContext srcContext,
			IBaseContext targetContext) throws Exception {
		ITransferableContext srcTransContext = (ITransferableContext) srcContext;
		ITransferableContext targetTransContext = (ITransferableContext) targetContext;
		
		// 复制localized map;
		Object originalData = srcContext
				.getLocalizedValue("originalData");
		if (originalData != null) {
			targetContext.setLocalizedValue("originalData",ObjectHelper.copyObject(
		            Thread.currentThread().getContextClassLoader(),originalData));
		}
		
		// 复制Delocalized beans对象；
		targetTransContext.setDelocalizedBeans(srcTransContext.getDelocalizedBeans());
		
		// 复制Stack Mergerule pushed_flag;
		targetTransContext.setMergeRules(srcTransContext.getMergeRules());
		targetTransContext.setStack(new ArrayList<String>(srcTransContext.getStack()));
		targetTransContext.setPushed(srcTransContext.isPushed());
	}
}
