/*
 * Exercises the path from console publish calls through ZooKeeper into the terminal, checking what
 * lands in files under the terminal's config root and in the static router and fault tables. One
 * embedded ZooKeeper and one terminal singleton serve all three tests. startTerminal sets them up
 * once, so the notify nodes exist and the listeners are attached before any publish. Each test
 * publishes, fires a notify, then polls with await until the listener's result is visible, because
 * the listeners apply changes asynchronously.
 */
package com.dc.esc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.esc.client.factory.router.FaultIsolation;
import com.dc.esc.client.factory.router.ServiceRouter;
import com.dc.esc.client.factory.router.ServiceRouterFactory;
import com.dc.esc.client.provider.RegesiterAllService;
import com.dc.esc.client.provider.ServiceRegistry;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.AdapterFlowConfig;
import com.dc.esc.client.publish.config.BalanceConfig;
import com.dc.esc.client.publish.config.FaultConfig;
import com.dc.esc.client.publish.config.ProtocolTypeConfig;
import com.dc.esc.client.publish.config.ServiceAuthConfig;
import com.dc.esc.client.publish.config.ServiceConfig;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.publish.impl.PublishAdapterFlow;
import com.dc.esc.client.publish.impl.PublishBalance;
import com.dc.esc.client.publish.impl.PublishFaultCtrl;
import com.dc.esc.client.publish.impl.PublishProtocolType;
import com.dc.esc.client.publish.impl.PublishService;
import com.dc.esc.client.publish.impl.PublishServiceAuth;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.terminal.TerminalUri;
import com.dc.esc.client.zookeeper.ZkTestServer;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.dom4j.io.SAXReader;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console publishes as its controllers do; the terminal's listeners mirror it into the files
 * and tables its readers use.
 */
public class ConsoleToTerminalTest {

	/**
	 * Config root of the terminal singleton, read once; file and read resolve every relative path
	 * against it.
	 */
	private static String root;

	@BeforeClass
	public static void startTerminal() throws Exception {
		// Started before TerminalListener's client is used, because start() sets the address that
		// the shared transporter connects to.
		ZkTestServer.start();
		root = Terminal.getInstance().getConfigRoot();
		// Emptied first so the files checked below can only come from this run; a leftover
		// protocol/csTcpServer.xml, for instance, would let the await in
		// terminalNodeReachesTerminalFiles pass before anything was synced.
		FileUtils.deleteDirectory(new File(root));
		// As after the first notify ever, so each notify below fires its listener once.
		for (String n : new String[] { "/notify/router", "/notify/common", Terminal.getInstance().getUri().getNotifyTerminalUri() }) {
			TerminalListener.getClient().createPersistent(n);
		}
		// Started only after the three notify nodes exist, so each listener attaches to an
		// existing node.
		TerminalListener.startListeners();
	}

	@Test
	public void commonNodeReachesCommonFiles() throws Exception {
		ProtocolTypeConfig types = new ProtocolTypeConfig();
		types.addProtocol("tcp", "a.Config", "a.Parser", "a.Connector");
		new PublishProtocolType("", types).publish();
		// Both flows go under the same id 000001, yet two flow elements, f1 and f2, are expected
		// in the single merged adaptorFlow.xml.
		new PublishAdapterFlow("000001", new AdapterFlowConfig("f1")).publish();
		new PublishAdapterFlow("000001", new AdapterFlowConfig("f2")).publish();
		ConfigNotify.doNotifyCommon();

		final File flows = file("common/adaptorFlow/adaptorFlow.xml");
		// exists() is checked first because SAXReader.read throws on a missing file, and an
		// exception from the condition ends await at once instead of letting it retry.
		await(() -> flows.exists() && new SAXReader().read(flows).selectNodes("//flows//flow").size() == 2);
		// Compared whole, so the listener must write the protocol node's data unchanged; it is
		// read without its own wait, once the flow file from the same common notify has appeared.
		assertEquals(types.getPublishData(), read("common/protocolDefinition.xml"));
	}

	@Test
	public void terminalNodeReachesTerminalFiles() throws Exception {
		// Publications under the terminal's own id are the ones its listener syncs into provider,
		// consumer and protocol files.
		String tmnl = Terminal.getInstance().getTerminalId();
		ServiceConfig service = new ServiceConfig("S1", "a", "u", "n", "SYS", "XML", "1", "c", "a", "0");
		new PublishService(tmnl, service).publish();
		new PublishServiceAuth(tmnl, new ServiceAuthConfig("C1", "")).publish();
		// Two auth configs yield two files, one per id, under consumer/authCtrl.
		new PublishServiceAuth(tmnl, new ServiceAuthConfig("C2", "")).publish();
		// Published raw under the consumer identify path as P1.xml; the terminal file must then
		// hold exactly that data.
		EscPublish.publishData(new TerminalUri(tmnl).getConsumerIdentifyUri() + "/P1.xml", "<identify/>");
		// Publishes a TCP server protocol and notifies the terminal.
		ProviderClient.pubTcpCS(tmnl);

		// Only the protocol file is awaited; the service, auth and identify files are read
		// straight after, since they were published before the notify sent by pubTcpCS.
		await(() -> file("protocol/csTcpServer.xml").exists());
		assertEquals(service.getPublishData(), read("provider/services/S1.xml"));
		assertTrue(read("protocol/csTcpServer.xml").contains("<requestFlowName>default_protocolAdapter_req_in</requestFlowName>"));
		assertTrue(read("consumer/authCtrl/C1.xml").contains("id=\"C1\""));
		assertTrue(read("consumer/authCtrl/C2.xml").contains("id=\"C2\""));
		assertEquals("<identify/>", read("consumer/identify/P1.xml"));
	}

	@Test
	public void routerAndBalanceReachRouterTables() throws Exception {
		// Before any service is registered, the console publishes weights, faults and a router
		// adapter, then notifies the router.
		String tmnl = Terminal.getInstance().getTerminalId();
		BalanceConfig balance = new BalanceConfig();
		balance.addBalance("PT", tmnl, null, "3");
		balance.addBalance("PT", "T2", null, "1");
		balance.addBalance("PTS", "T2", "S1", "9");
		new PublishBalance("", balance).publish();
		FaultConfig fault = new FaultConfig();
		// Fault keys are type and value joined: FAULT_PT with T3 is checked below as "PTT3".
		fault.addFault(FaultIsolation.FAULT_PT, "T3");
		new PublishFaultCtrl("", fault).publish();
		EscPublish.publishData("/router/adapter/CC1", "<adapter/>");
		ConfigNotify.doNotifyRouter();
		// Both the fault table and the adapter file must be in place before any service is
		// registered.
		await(() -> FaultIsolation.checkIsFault("PTT3") && file("router/adapter/CC1.xml").exists());

		// Two other terminals have registered S1 (T3 is isolated and has no weight); this terminal
		// registers it from its register file, and notifies the router.
		String sys = Terminal.getInstance().getSysId();
		RegesiterAllService.registryService(TerminalListener.getClient(), new ServiceRegistry(sys, "T2", "S1", "S1", "http#t2"));
		RegesiterAllService.registryService(TerminalListener.getClient(), new ServiceRegistry(sys, "T3", "S1", "S1", "http#t3"));
		FileUtils.write(new File(Terminal.getInstance().getUri().getProviderRegisterinfoFile()),
				"<registers><service id=\"S1\">http#${hostip}</service></registers>", "UTF-8");
		RegesiterAllService.regesiterAllService();
		// Three endpoints for S1: T2, T3 and this terminal; T3 stays in the table although it is
		// isolated.
		await(() -> {
			ServiceRouter s1 = ServiceRouterFactory.getInstance().routerData.get("S1");
			return s1 != null && s1.routerData.size() == 3;
		});

		assertEquals(sys, ServiceRouterFactory.getSystem("S1"));
		assertEquals(3, ServiceRouter.getEndpoint(tmnl).getProportion());
		// T3 has no balance entry, and its endpoint reads proportion 1.
		assertEquals(1, ServiceRouter.getEndpoint("T3").getProportion());
		Map<String, Integer> routed = new HashMap<String, Integer>();
		// Four picks split by the PT weights, 3 for this terminal and 1 for T2, give counts 3 and
		// 1; T3 is never picked, so exactly two ids appear.
		for (int i = 0; i < 4; i++) {
			routed.merge(ServiceRouterFactory.getInstance().router("S1").getId(), 1, Integer::sum);
		}
		assertEquals(Integer.valueOf(3), routed.get(tmnl));
		assertEquals(Integer.valueOf(1), routed.get("T2"));
		assertEquals(2, routed.size());

		// After a restart, before any sync, the provider systems come from the local router file.
		ServiceRouterFactory.servicePrvdSys.clear();
		// Because the map was just emptied, getSystem can only answer S1 again if refresh reloads
		// it from the router file written by the earlier sync.
		ServiceRouterFactory.getInstance().refresh();
		assertEquals(sys, ServiceRouterFactory.getSystem("S1"));
	}

	private static File file(String path) {
		return new File(root, path);
	}

	private static String read(String path) throws Exception {
		return FileUtils.readFileToString(file(path), "UTF-8");
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about ten seconds, then calls the condition once
	 * more so a change landing during the last sleep still passes.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue("the terminal did not pick the change up", done.call());
	}
}
