/*
 * Sends a context through a request and a reply with ContextBuildHelper. The caller's values are
 * written into request Properties, rebuilt in a callee, answered through reply Properties and
 * merged back into the caller, and the caller is then cloned. The assertions show which property
 * types travel in each direction and how merge rules filter the reply. Two smaller tests cover
 * EmbeddedContext cloning, and closing a pooled context, which clears its values and the thread's
 * log keys.
 */
package com.dc.esb.container.sclite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.dc.esb.container.adaptor.helper.ContextBuildHelper;
import com.dc.esb.container.core.sclite.EmbeddedContext;
import com.dc.esb.container.core.sclite.trans.IRule;
import com.dc.esb.container.core.sclite.trans.PropertyType;
import com.dc.esb.container.log4j.extended.ThreadLocalVariables;
import com.dc.esb.container.log4j.extended.UniqueFlowNoGetter;
import com.dc.esb.container.sclite.trans.MergeRule;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class PoolableBaseContextTest {

	@Test
	public void requestAndReplyCarryTheContextThereAndBack() throws Exception {
		// This location value is expected back in the reply header MXSD_DISTINCT_TO.
		System.setProperty("com.renribex.esb.client.location", "node1");
		// 0x10000 + 5 is 65541 characters, more than 65535, the largest unsigned 16-bit value. The
		// callee must still receive the whole string.
		char[] big = new char[0x10000 + 5];
		Arrays.fill(big, 'z');
		PoolableBaseContext caller = new PoolableBaseContext("c1");
		// Two "uuid" entries with different types. The callee must see "u1", the CONSTANT value,
		// even though the RGLOBALVAR value was set after it.
		caller.setDelocalizedValue("uuid", "u1", PropertyType.CONSTANT);
		caller.setDelocalizedValue("uuid", "u2", PropertyType.RGLOBALVAR);
		// The assertions below expect this "fromid" value to reach the callee as
		// "respDestination".
		caller.setDelocalizedValue("fromid", "chA", PropertyType.PARAMVAR);
		caller.setDelocalizedValue("big", new String(big), PropertyType.PARAMVAR);
		// Set without a type: the value must not reach the callee, yet it must still be in the
		// caller after the reply is merged.
		caller.setDelocalizedValue("local", "l");
		caller.setDelocalizedValue("InProtocolMode", "sync", PropertyType.PGLOBALVAR);
		// With a merge rule naming "keep", only the callee's untyped "keep" value comes back and
		// "drop" does not. The RETURNVAR "result" comes back regardless of the rule.
		caller.setMergeRules(Arrays.<IRule>asList(new MergeRule("keep")));
		Properties request = new Properties();
		ContextBuildHelper.buildReqAppHeader(caller, request);

		PoolableBaseContext callee = new PoolableBaseContext("c2");
		ContextBuildHelper.buildReqContext(request, callee);
		assertEquals("u1", callee.getDelocalizedValue("uuid"));
		assertEquals("chA", callee.getDelocalizedValue("respDestination"));
		assertEquals(new String(big), callee.getDelocalizedValue("big"));
		assertNull(callee.getDelocalizedValue("local"));
		callee.setDelocalizedValue("result", "r", PropertyType.RETURNVAR);
		callee.setDelocalizedValue("keep", "k");
		callee.setDelocalizedValue("drop", "d");
		Properties reply = new Properties();
		ContextBuildHelper.buildRespAppHeader(callee, reply);
		assertEquals("node1", reply.getProperty("MXSD_DISTINCT_TO"));

		ContextBuildHelper.buildRespContext(reply, caller);
		assertEquals("r", caller.getDelocalizedValue("result"));
		assertEquals("k", caller.getDelocalizedValue("keep"));
		assertNull(caller.getDelocalizedValue("drop"));
		assertEquals("l", caller.getDelocalizedValue("local"));
		assertEquals(0, caller.getStackSize());

		// The clone must get a byte array with equal content but a different array object.
		caller.setLocalizedValue("originalData", new byte[] { 1, 2 });
		PoolableBaseContext copy = new PoolableBaseContext("c3");
		ContextBuildHelper.cloneContext(caller, copy);
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) copy.getLocalizedValue("originalData"));
		assertNotSame(caller.getLocalizedValue("originalData"), copy.getLocalizedValue("originalData"));
		assertEquals("r", copy.getDelocalizedValue("result"));
	}

	@Test
	public void embeddedContextClonesWithAndWithoutRules() {
		EmbeddedContext context = new EmbeddedContext();
		context.setValue("a", "1", PropertyType.PARAMVAR);
		// clone() copies the values. Once rules are set, the clone must carry the one rule as
		// well.
		assertEquals("1", context.clone().getValues().get("a").getValue());
		context.setMergeRules(Arrays.<IRule>asList(new MergeRule("a")));
		assertEquals(1, context.clone().getMergeRules().size());
	}

	@Test
	public void closeClearsTheContextAndTheThreadsLogKeys() {
		// Built with a ContextPool. After close() the context is empty and both thread-key getters
		// return "".
		PoolableBaseContext context = new PoolableBaseContext(new ContextPool(), "c4");
		context.setDelocalizedValue("a", "1");
		UniqueFlowNoGetter.setUniqueFlowNo("F1");
		ThreadLocalVariables.setServiceid("S1");
		context.close();
		assertNull(context.getDelocalizedValue("a"));
		assertEquals("", ThreadLocalVariables.getUUID());
		assertEquals("", ThreadLocalVariables.getServiceid());
	}
}
