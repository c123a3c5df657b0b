/*
 * Exercises the adaptor flow engine and AdaptorHelper against their shared singletons. Step
 * registers itself with ServiceContainer under its id and either marks the data object with
 * ran/<id> or throws when its id starts with boom. The flow tests register rafts under a flow
 * name, run them through ProtocolFlowAdaptor.incomming, and then read the error fields and step
 * counter left in the context. The helper test wires a RuntimeConnector and a channel mapping into
 * a context and checks what each helper copies into it or into ThreadLocalVariables. Each test
 * uses its own step ids, flow name and context name.
 */
package com.dc.esb.container.adaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dc.esb.container.adaptor.frame.AdaptorFlowConfig;
import com.dc.esb.container.adaptor.frame.AdaptorFlowRaft;
import com.dc.esb.container.adaptor.helper.AdaptorHelper;
import com.dc.esb.container.adaptor.protocoladaptor.ProtocolFlowAdaptor;
import com.dc.esb.container.core.data.IServiceDataObject;
import com.dc.esb.container.core.frame.IAdaptorFlowRaft;
import com.dc.esb.container.core.sclite.IBaseContext;
import com.dc.esb.container.core.sclite.IService;
import com.dc.esb.container.data.DataFactory;
import com.dc.esb.container.deployment.interfaces.ServiceFactory;
import com.dc.esb.container.log4j.extended.ThreadLocalVariables;
import com.dc.esb.container.protocol.ProtocolMappingManager;
import com.dc.esb.container.protocol.RuntimeConnector;
import com.dc.esb.container.sclite.PoolableBaseContext;
import com.dc.esb.container.sclite.ServiceContainer;
import com.dc.esb.container.service.ServiceType;

import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

public class AdaptorTest {

	static class Step implements IService {
		final String id;

		Step(String id) {
			this.id = id;
			// Creating a Step is all a test needs to make it available under its id; the rafts
			// below use the same ids as names.
			ServiceContainer.getInstance().registerService(id, this);
		}

		public IServiceDataObject invoke(IServiceDataObject data, IBaseContext context) {
			// startsWith, so both boom and boomUndeployed throw.
			if (id.startsWith("boom"))
				throw new IllegalStateException(id);
			// Marks each step that ran, so the asserts can tell run steps from skipped ones.
			data.set("ran/" + id, "y");
			return data;
		}

		public boolean isStarted() {
			return true;
		}
	}

	@Test
	public void flowRunsItsStepsAndAfterAnErrorOnlyTheForcedOnes() {
		new Step("ok");
		new Step("boom");
		new Step("skipped");
		new Step("forced");
		// Only boom is added to the service manager, as a BUSINESS service; boomUndeployed in the
		// next test is not, and that difference is what the two tests contrast.
		ServiceFactory.createDefaultServiceFactory().getServiceManager().addService("boom",
				Collections.<String, Object> singletonMap("serviceType", ServiceType.BUSINESS));
		IAdaptorFlowRaft[] rafts = new IAdaptorFlowRaft[4];
		String[] names = { "ok", "boom", "skipped", "forced" };
		for (int i = 0; i < 4; i++) {
			AdaptorFlowRaft raft = new AdaptorFlowRaft();
			raft.setName(names[i]);
			rafts[i] = raft;
		}
		((AdaptorFlowRaft) rafts[3]).setAttribute("forcedExec", new Object());
		AdaptorFlowConfig.getInstance().registerFlow("F", rafts, null, new Properties());

		PoolableBaseContext context = new PoolableBaseContext("c1");
		IServiceDataObject data = DataFactory.newServiceDataObject();
		ProtocolFlowAdaptor.getInstance().incomming(context, data, "F");

		// ok ran before the failure and skipped did not run after it, yet forced still ran; the
		// context names boom as the failing service with code ESB-E-000002, and currentStep has
		// reached 4, the number of rafts.
		assertEquals("y", data.get("ran/ok"));
		assertNull(data.get("ran/skipped"));
		assertEquals("y", data.get("ran/forced"));
		assertEquals("ESB-E-000002", context.getDelocalizedValue("code"));
		assertEquals("boom", context.getDelocalizedValue("Err_Service"));
		assertEquals(4, context.getLocalizedValue("currentStep"));
	}

	@Test
	public void aThrowingServiceUnknownToTheManagerStillFailsTheFlow() {
		new Step("boomUndeployed");
		new Step("after");
		AdaptorFlowRaft first = new AdaptorFlowRaft();
		first.setName("boomUndeployed");
		AdaptorFlowRaft second = new AdaptorFlowRaft();
		second.setName("after");
		AdaptorFlowConfig.getInstance().registerFlow("G", new IAdaptorFlowRaft[] { first, second }, null, new Properties());

		PoolableBaseContext context = new PoolableBaseContext("c3");
		IServiceDataObject data = DataFactory.newServiceDataObject();
		ProtocolFlowAdaptor.getInstance().incomming(context, data, "G");

		// With no manager entry, the failure reports ESB-E-000007 instead, and the step after it
		// does not run.
		assertEquals("ESB-E-000007", context.getDelocalizedValue("code"));
		assertNull(data.get("ran/after"));
	}

	@Test
	public void helpersFillTheContextFromConnectorMappingAndSettings() throws Exception {
		// cluster.identify is the value checkLoop later copies into Loop.
		System.setProperty("cluster.identify", "CL");
		System.setProperty("com.renribex.esb.client.location", "node1");
		RuntimeConnector connector = new RuntimeConnector("P1");
		connector.start();
		// The connector holds "raw" before readData is called.
		connector.deliver("raw");
		// Maps channel chan1 to P1, the connector's name; checkFlowname1 then sets both fromid and
		// LogicChannel to chan1.
		ProtocolMappingManager.getInstance().registerChannelMapping("chan1", "P1", "P1", "");
		PoolableBaseContext context = new PoolableBaseContext("c2");
		context.setLocalizedValue("connector", connector);

		// With a null first argument, readData returns null but still stores the connector's data
		// in the context as originalData.
		assertNull(AdaptorHelper.readData(null, context));
		assertEquals("raw", context.getLocalizedValue("originalData"));
		AdaptorHelper.checkLoop(context);
		assertEquals("CL", context.getDelocalizedValue("Loop"));
		assertTrue(AdaptorHelper.checkFlowname1(context));
		assertEquals("chan1", context.getDelocalizedValue("fromid"));
		assertEquals("chan1", context.getDelocalizedValue("LogicChannel"));
		AdaptorHelper.setServiceid(context, "S9");
		assertEquals("S9", ThreadLocalVariables.getServiceid());
		// checkUUID puts the same uuid in the context and in the thread-local.
		AdaptorHelper.checkUUID(context);
		assertEquals(context.getDelocalizedValue("uuid"), ThreadLocalVariables.getUUID());
		context.close();
	}
}
