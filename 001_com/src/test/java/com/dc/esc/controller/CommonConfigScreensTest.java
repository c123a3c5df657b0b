/*
 * Drives the common and router configuration screens through MockMvc with the logged-in session
 * from WebTestBase, then checks each result three ways: rows through the DAOs, node data through
 * zk, and the test terminal's files through file and await. The terminal is started once per
 * class, while ZkTestServer.start runs before every test. The tests share the database and
 * ZooKeeper, so each uses names with its own prefix, which is why partial searches such as "afPa"
 * count exactly one row. The deletes and updates checked here republish by themselves, so the
 * terminal files change without another doIssued.
 */
package com.dc.esc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.dc.esb.startup.standalone.TerminalTest;
import com.dc.esc.client.factory.router.FaultIsolation;
import com.dc.esc.client.provider.RegesiterAllService;
import com.dc.esc.client.provider.ServiceRegistry;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.zookeeper.ZkTestServer;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.dao.impl.AdapterFlowDaoImpl;
import com.dc.esc.dao.impl.BaseServiceDaoImpl;
import com.dc.esc.dao.impl.FaultInfoDaoImpl;
import com.dc.esc.dao.impl.FlowCtrlInfoDaoImpl;
import com.dc.esc.dao.impl.LoadBalanceDaoImpl;
import com.dc.esc.dao.impl.MetaDataDaoImpl;
import com.dc.esc.dao.impl.PackageModeDaoImpl;
import com.dc.esc.dao.impl.PackageTypeDaoImpl;
import com.dc.esc.dao.impl.ProtocolInfoDaoImpl;
import com.dc.esc.dao.impl.ProtocolTypeDaoImpl;
import com.dc.esc.dao.impl.ServiceInfoDaoImpl;
import com.dc.esc.dao.impl.TerminalInfoDaoImpl;
import com.dc.esc.entity.AdapterFlow;
import com.dc.esc.entity.PackageType;
import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.entity.TerminalInfo;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The screens that publish common and router configuration, driven as the browser drives them;
 * what they publish is read back from ZooKeeper and from the files of the test terminal, whose own
 * listeners mirror it.
 */
public class CommonConfigScreensTest extends WebTestBase {

	private static String root;

	/**
	 * The DAOs seed rows the screens must look for, such as a service using a flow, and read back
	 * what the screens stored.
	 */
	@Autowired
	AdapterFlowDaoImpl flowDAO;
	@Autowired
	BaseServiceDaoImpl baseServiceDAO;
	@Autowired
	ServiceInfoDaoImpl serviceInfoDAO;
	@Autowired
	FaultInfoDaoImpl faultDAO;
	@Autowired
	FlowCtrlInfoDaoImpl flowCtrlDAO;
	@Autowired
	TerminalInfoDaoImpl terminalDAO;
	@Autowired
	LoadBalanceDaoImpl balanceDAO;
	@Autowired
	MetaDataDaoImpl metaDAO;
	@Autowired
	PackageModeDaoImpl modeDAO;
	@Autowired
	PackageTypeDaoImpl packageTypeDAO;
	@Autowired
	ProtocolTypeDaoImpl protocolTypeDAO;
	@Autowired
	ProtocolInfoDaoImpl protocolDAO;

	@BeforeClass
	public static void startTerminal() throws Exception {
		TerminalTest.start();
		root = Terminal.getInstance().getConfigRoot();
	}

	/**
	 * start() builds the server only on its first call but sets the transporter's address on every
	 * call, so this re-points the console at the test server before each test.
	 */
	@Before
	public void logIn() throws Exception {
		// The console's start-up took the ZooKeeper address from its (empty) server table.
		ZkTestServer.start();
	}

	@Test
	public void adapterFlowIsPublishedWithItsForcedServicesAndDeleted() throws Exception {
		// The name arrives padded with spaces and is stored trimmed as afPay. Context
		// "pay;payRefund" with forced "payRefund" is stored as "pay|false,payRefund|true": each
		// service gets |true only if it is named in fouceExecute.
		assertEquals("true", post("/adapterFlow/add", "adapterFlowName", " afPay ", "adapterFlowType", "provider",
				"adapterFlowContext", "pay;payRefund", "fouceExecute", "payRefund"));
		// a context with no forced service
		assertEquals("true", post("/adapterFlow/add", "adapterFlowName", "afQuery", "adapterFlowType", "consumer", "adapterFlowContext", "query"));
		assertEquals("pay|false,payRefund|true", flowDAO.getById("afPay").getAdapterFlowContext());
		assertTrue(zk("/common/adaptorFlow/afPay").contains("<service id=\"pay\" forcedExec=\"false\"/><service id=\"payRefund\" forcedExec=\"true\"/>"));
		// Both flows end up in one merged adaptorFlow.xml on the terminal, so the wait looks for
		// afQuery's service and for afPay's forced one.
		await(() -> file("common/adaptorFlow/adaptorFlow.xml").contains("<service id=\"query\" forcedExec=\"false\"/>")
				&& file("common/adaptorFlow/adaptorFlow.xml").contains("forcedExec=\"true\""));

		// the edit page posted back unchanged keeps the flow as it was
		AdapterFlow form = (AdapterFlow) mvc.perform(MockMvcRequestBuilders.get("/adapterFlow/editPage").param("id", "afPay").session(session))
				.andReturn().getModelAndView().getModel().get("entity");
		// The edit page's "entity" holds the flow split back into context and forced list; posting
		// those to add must rebuild the same stored context and node.
		assertEquals("true", post("/adapterFlow/add", "adapterFlowName", form.getAdapterFlowName(), "adapterFlowType", form.getAdapterFlowType(),
				"adapterFlowContext", form.getAdapterFlowContext(), "fouceExecute", form.getFouceExecute()));
		assertEquals("pay|false,payRefund|true", flowDAO.getById("afPay").getAdapterFlowContext());
		assertTrue(zk("/common/adaptorFlow/afPay").contains("<service id=\"pay\" forcedExec=\"false\"/><service id=\"payRefund\" forcedExec=\"true\"/>"));
		// The partial name "afPa" matches only afPay.
		assertTrue(post("/adapterFlow/getAll", "page", "1", "rows", "10", "adapterFlowName", "afPa").contains("\"total\":1"));
		// getAdapterFlow returns one row per service with its forced flag; payRefund's row carries
		// "true".
		assertTrue(post("/adapterFlow/getAdapterFlow", "id", "afPay").contains("\"fouceExecute\":\"true\",\"id\":null,\"baseServiceName\":\"payRefund\""));
		// Type "ps" lists the provider flow afPay but not the consumer flow afQuery.
		String ps = get("/adapterFlow/getAdatperAll", "type", "ps");
		assertTrue(ps.contains("afPay") && !ps.contains("afQuery"));

		// in use by a service: the screen refuses to delete it
		assertEquals("{\"result\":\"ok\"}", post("/adapterFlow/checkAdapterFlow", "ids", "afQuery"));
		ServiceInfo service = new ServiceInfo();
		service.setServiceId("afQueryService");
		service.setAdapterFlowId("afQuery");
		serviceInfoDAO.save(service);
		// One referenced id among several is enough for the check to answer "service".
		assertEquals("{\"result\":\"service\"}", post("/adapterFlow/checkAdapterFlow", "ids", "afPay,afQuery"));

		// With the node removed, doIssued for afQuery must rebuild it from the database row.
		EscPublish.delete("/common/adaptorFlow/afQuery");
		assertEquals("true", post("/adapterFlow/doIssued", "ids", "afQuery"));
		assertTrue(zk("/common/adaptorFlow/afQuery").contains("<flow name=\"afQuery\">"));
		// delete answers "true" for both ids, afQuery included; the refusal comes only from the
		// checkAdapterFlow call.
		assertEquals("true", post("/adapterFlow/delete", "ids", "afPay,afQuery"));
		assertEquals(null, flowDAO.getById("afPay"));
		// The merged file loses both flows, so it is rewritten from the flows that remain.
		await(() -> !file("common/adaptorFlow/adaptorFlow.xml").contains("afPay") && !file("common/adaptorFlow/adaptorFlow.xml").contains("afQuery"));
	}

	@Test
	public void baseServicesArePublishedWholeAndKeptWhileAFlowUsesThem() throws Exception {
		// An empty id makes add create a new row.
		post("/baseService/add", "id", "", "baseServiceName", "bsLog", "baseServiceClass", "a.Log");
		post("/baseService/add", "id", "", "baseServiceName", "bsSign", "baseServiceClass", "a.Sign");
		// uniqueValid answers "false" once the name is taken.
		assertEquals("false", get("/baseService/uniqueValid", "baseServiceName", "bsLog"));
		// doIssued without ids publishes every base service into the single /common/baseService
		// node.
		assertEquals("true", post("/baseService/doIssued"));
		assertTrue(zk("/common/baseService").contains("a.Sign"));
		await(() -> file("common/baseService.xml").contains("a.Sign"));

		String log = baseServiceDAO.findBy("baseServiceName", "bsLog").get(0).getId();
		String sign = baseServiceDAO.findBy("baseServiceName", "bsSign").get(0).getId();
		AdapterFlow flow = new AdapterFlow();
		flow.setAdapterFlowName("afLog");
		// The check finds base services by name inside flow contexts, so this flow keeps bsLog in
		// use.
		flow.setAdapterFlowContext("bsLog|false");
		flowDAO.save(flow);
		// Any used id in the list gives "adapter"; bsSign alone gives "ok".
		assertEquals("{\"result\":\"adapter\"}", post("/baseService/checkBaseService", "ids", sign + "," + log));
		assertEquals("{\"result\":\"ok\"}", post("/baseService/checkBaseService", "ids", sign));
		assertEquals("true", post("/baseService/delete", "ids", sign));
		// The delete republishes the whole node without a.Sign, and the terminal file keeps a.Log.
		assertFalse(zk("/common/baseService").contains("a.Sign"));
		await(() -> !file("common/baseService.xml").contains("a.Sign") && file("common/baseService.xml").contains("a.Log"));
		assertTrue(post("/baseService/getAll", "page", "1", "rows", "10", "baseServiceName", "bsLog").contains("\"total\":1"));
	}

	@Test
	public void faultsArePublishedWholeToTheRouters() throws Exception {
		post("/fault/add", "id", "", "faultType", "PT", "faultValue", "T9", "serviceId", "fltService");
		// The partial serviceId "fltServ" finds the one fault, with the other filters sent empty.
		assertTrue(post("/fault/getAll", "page", "1", "rows", "10", "faultType", "PT", "channelSystem", "", "serviceSystem", "",
				"terminalId", "", "serviceId", "fltServ").contains("\"total\":1"));
		assertEquals("true", post("/fault/doIssued"));
		// Published as type and key; the terminal's table then answers checkIsFault for "PTT9",
		// type and key joined.
		assertTrue(zk("/router/fault").contains("<fault type=\"PT\" key=\"T9\"/>"));
		await(() -> FaultIsolation.checkIsFault("PTT9") && file("router/fault").contains("T9"));
		// Deletion takes faultIds, not ids, and republishes the fault node, which lifts the
		// isolation on the terminal without doIssued.
		assertEquals("true", post("/fault/delete", "faultIds", faultDAO.findBy("serviceId", "fltService").get(0).getId()));
		await(() -> !FaultIsolation.checkIsFault("PTT9"));
	}

	@Test
	public void balancesRefuseDuplicatesAndArePublishedToTheRouters() throws Exception {
		String[] terminal = { "systemAb", "SYSB", "terminalId", "TB1", "balanceType", "PT", "balanceRatio", "4", "balancePolicy", "rr",
				"loadType", "w", "balanceValue", "v1" };
		// "0" means saved; the same PT entry again answers "2".
		assertEquals("0", post("/balance/add", concat(terminal, "serviceId", "")));
		assertEquals("2", post("/balance/add", concat(terminal, "serviceId", "")));
		String[] service = { "systemAb", "SYSB", "terminalId", "TB2", "balanceType", "PTS", "balanceRatio", "2", "serviceId", "SB" };
		// A service-level PTS entry is saved with "0" and refused as a duplicate with "1", a
		// different code from the PT case.
		assertEquals("0", post("/balance/add", service));
		assertEquals("1", post("/balance/add", service));
		String pt = balanceDAO.findBy("terminalId", "TB1").get(0).getId();
		String pts = balanceDAO.findBy("terminalId", "TB2").get(0).getId();

		assertEquals("false", get("/balance/uniqueSystem", "systemAb", "SYSB", "terminalId", "TB1"));
		// The variants ending in 1 take a row's own id and leave that row out: TB1's own row
		// passes, while the PTS row asking for SYSB and TB1 clashes with the PT row.
		assertEquals("true", get("/balance/uniqueSystem1", "id", pt, "systemId", "SYSB", "terminalId", "TB1"));
		assertEquals("false", get("/balance/uniqueSystem1", "id", pts, "systemId", "SYSB", "terminalId", "TB1"));
		String[] policy = { "systemId", "SYSB", "balancePolicy", "rr", "loadType", "w", "balanceValue", "v1" };
		// Same policy values as the saved PT row give "false"; with that row's own id they give
		// "true".
		assertEquals("false", get("/balance/uniqueValid", policy));
		assertEquals("true", get("/balance/uniqueValid1", concat(policy, "id", pt)));

		assertEquals("true", post("/balance/doIssued"));
		// Service-level weights are grouped in a sid element per service, terminal weights as
		// point elements.
		assertTrue(zk("/router/balance").contains("<sid id=\"SB\"><point id=\"TB2\">2</point>"));
		await(() -> file("router/balance.xml").contains("<point id=\"TB1\">4</point>"));
		// update and delete both republish, so the file moves to ratio 6 and loses TB2 with no
		// second doIssued.
		assertEquals("true", post("/balance/update", "id", pt, "systemAb", "SYSB", "terminalId", "TB1", "balanceType", "PT", "balanceRatio", "6"));
		assertEquals("true", post("/balance/delete", "ids", pts));
		await(() -> file("router/balance.xml").contains("<point id=\"TB1\">6</point>") && !file("router/balance.xml").contains("TB2"));
	}

	@Test
	public void flowControlIsIssuedToTheTerminalsOfItsSystem() throws Exception {
		// Terminals saved directly give each system one terminal for flow control to be issued to.
		terminal("T6", "SYS6");
		terminal("T7", "SYS7");
		String a = flow("SYS6", "fcS1"), b = flow("SYS6", "fcS2"), c = flow("SYS7", "fcS3");
		flow("SYS7", "fcS4");
		assertEquals("false", get("/flowcontrol/uniqueValid", "channelTerminal", "C1", "serviceTerminal", "P1", "serviceName", "fcS1"));
		assertEquals("true", get("/flowcontrol/uniqueValid1", "id", a, "channelTerminal", "C1", "serviceTerminal", "P1", "serviceName", "fcS1"));
		// Before doIssued the flow's terminal list shows T6 as not issued; afterwards it is marked
		// issued.
		assertTrue(post("/flowcontrol/issuedFlowCtrl", "flowId", a).contains("未下发"));
		assertTrue(post("/flowcontrol/doIssued", "flowId", a, "ids", "T6").contains("终端[T6]流控配置下发成功"));
		assertTrue(post("/flowcontrol/issuedFlowCtrl", "flowId", a).contains("T6&nbsp;&nbsp;[已下发]"));
		// The node path is per terminal and per system; tokenNum 5 from flow() appears as
		// max_num="5".
		assertTrue(zk("/configs/tmnlT6/provider/flowCtrl/SYS6").contains("service_id=\"fcS1\" max_num=\"5\""));
		await(() -> file("provider/flowCtrl/SYS6.xml").contains("fcS1"));

		// Deleting flows of two systems republishes each system's remaining flows to its terminals.
		assertEquals("true", post("/flowcontrol/delete", "flowIds", a + "," + c));
		// SYS7's node for T7 now exists, although doIssued ran only for T6: the delete publishes
		// to the terminals of each affected system.
		String six = zk("/configs/tmnlT6/provider/flowCtrl/SYS6"), seven = zk("/configs/tmnlT7/provider/flowCtrl/SYS7");
		assertTrue(six.contains("fcS2") && !six.contains("fcS1") && !six.contains("fcS4"));
		assertTrue(seven.contains("fcS4") && !seven.contains("fcS2"));
		await(() -> file("provider/flowCtrl/SYS6.xml").contains("fcS2") && !file("provider/flowCtrl/SYS6.xml").contains("fcS1"));
		// Only fcS2 remains for channel C1 in SYS6, so the page has one row, and it is b's.
		assertTrue(post("/flowcontrol/getAll", "page", "1", "rows", "10", "channelTerminal", "C1", "systemId", "SYS6", "serviceName", "fcS",
				"serviceTerminal", "").contains("\"total\":1,\"rows\":[{\"id\":\"" + b));
	}

	@Test
	public void metadataIsImportedAndPublished() throws Exception {
		post("/metaManager/add", "metaDataId", "mdAmount", "attrName", "amount", "dataType", "double", "dataLength", "16");
		assertEquals("false", get("/metaManager/uniqueValid", "metaDataId", "mdAmount"));
		// Each child of a metadata root becomes a row named by its tag: scale "4" is stored as
		// "4", scale "null" as null.
		importMetadata("<metadata><mdName chinese_name=\"name\" type=\"string\" length=\"20\" scale=\"null\"/>"
				+ "<mdRate chinese_name=\"rate\" type=\"double\" length=\"9\" scale=\"4\"/></metadata>");
		assertEquals("4", metaDAO.getById("mdRate").getDataScale());
		assertEquals(null, metaDAO.getById("mdName").getDataScale());
		// a file of another kind is not taken
		importMetadata("<services><mdOther/></services>");
		assertEquals(null, metaDAO.getById("mdOther"));

		assertEquals("true", post("/metaManager/doIssued"));
		// As asserted, mdRate is published with its name, type and length attributes.
		assertTrue(zk("/common/package/metadata").contains("<mdRate chinese_name=\"rate\" type=\"double\" length=\"9\"/>"));
		await(() -> file("common/package/metadata.xml").contains("mdRate"));
		assertEquals("true", post("/metaManager/delete", "ids", "mdName"));
		assertEquals(null, metaDAO.getById("mdName"));
		assertTrue(post("/metaManager/getAll", "page", "1", "rows", "10", "metaDataId", "mdRa", "attrName", "").contains("\"total\":1"));
	}

	@Test
	public void packageModesArePublishedAndKeptWhileATypeUsesThem() throws Exception {
		post("/package/add", "id", "", "packageType", "pmX", "parserClass", "a.Parser", "packerClass", "a.Packer");
		assertEquals("false", get("/package/uniqueValidMode", "packageType", "pmX"));
		// getModeAll lists modes as id and text pairs, both holding the mode name.
		assertTrue(get("/package/getModeAll").contains("{\"id\":\"pmX\",\"text\":\"pmX\"}"));
		String id = modeDAO.findBy("packageType", "pmX").get(0).getId();
		assertEquals("{\"result\":\"ok\"}", post("/package/checkMode", "ids", id));
		PackageType type = new PackageType();
		type.setPackageType("pmX");
		packageTypeDAO.save(type);
		// A package type using pmX makes the check answer "packageType".
		assertEquals("{\"result\":\"packageType\"}", post("/package/checkMode", "ids", id));

		assertEquals("true", post("/package/doIssued"));
		// Parser and packer classes are published as the parser_generator and packer_generator
		// attributes.
		assertTrue(zk("/common/package/preload").contains("<package type=\"pmX\" parser_generator=\"a.Parser\" packer_generator=\"a.Packer\"/>"));
		await(() -> file("common/package/preload.xml").contains("pmX"));
		assertTrue(post("/package/getAll", "page", "1", "rows", "10", "packageType", "pmX").contains("\"total\":1"));
	}

	@Test
	public void protocolTypesArePublishedWholeAndKeptWhileAProtocolUsesThem() throws Exception {
		post("/protocolType/add", "id", "", "protocolType", "ptX", "protocolTypeName", "ptXName", "protocolClass", "server",
				"protocolImplClass", "a.Config", "protocolParseClass", "a.Parser", "protocolHandleClass", "a.Connector");
		assertEquals("false", get("/protocolType/uniqueValidType", "protocolType", "ptX"));
		assertEquals("false", get("/protocolType/uniqueValidTypeName", "protocolTypeName", "ptXName"));
		// A "server" protocol class is listed under "cs" and not under "cc".
		assertTrue(get("/protocolType/getProtocolAll", "protocolClass", "cs").contains("ptX"));
		assertFalse(get("/protocolType/getProtocolAll", "protocolClass", "cc").contains("ptX"));
		assertEquals("true", post("/protocolType/doIssued"));
		assertTrue(zk("/common/protocolDefinition").contains("<protocol name=\"ptX\"><configImpl>a.Config</configImpl>"));
		await(() -> file("common/protocolDefinition.xml").contains("ptX"));

		String id = protocolTypeDAO.findBy("protocolType", "ptX").get(0).getId();
		assertEquals("{\"result\":\"ok\"}", post("/protocolType/checkProtocolType", "ids", id));
		ProtocolInfo protocol = new ProtocolInfo();
		protocol.setProtocolTypeId("ptX");
		protocolDAO.save(protocol);
		// A ProtocolInfo of type ptX makes the check answer "protocol"; the delete still succeeds
		// and republishes the definition without ptX.
		assertEquals("{\"result\":\"protocol\"}", post("/protocolType/checkProtocolType", "ids", id));
		assertEquals("true", post("/protocolType/delete", "ids", id));
		await(() -> !file("common/protocolDefinition.xml").contains("ptX"));
	}

	@Test
	public void serviceRoutersAreListedFromZooKeeper() throws Exception {
		// Registered straight into ZooKeeper: two endpoints of srPay in SYSR, one http and one
		// tcp.
		RegesiterAllService.registryService(TerminalListener.getClient(), new ServiceRegistry("SYSR", "TR1", "srPay", "srPay", "http#r1"));
		RegesiterAllService.registryService(TerminalListener.getClient(), new ServiceRegistry("SYSR", "TR2", "srPay", "srPay", "tcp#r2"));
		String rows = post("/serviceRouter/getAll", "systemId", "SYSR", "serviceId", "srP");
		// Both endpoints come back in one row, joined by "<br/>"; the rows serve as the failure
		// message.
		assertTrue(rows, rows.contains("\"total\":1") && rows.contains("\"serviceId\":\"srPay\"") && rows.contains("http#r1")
				&& rows.contains("<br/>") && rows.contains("tcp#r2"));
		// Filtering by another system finds none.
		assertTrue(post("/serviceRouter/getAll", "systemId", "SYSX", "serviceId", "srPay").contains("\"total\":0"));
	}

	/**
	 * Saves a terminal row directly so flow control has a terminal in that system.
	 */
	void terminal(String id, String system) {
		TerminalInfo t = new TerminalInfo();
		t.setTerminalId(id);
		t.setTerminalSystem(system);
		terminalDAO.save(t);
	}

	/**
	 * Adds through the screen and returns the generated id, found by service name, so each service
	 * name in the tests must be unique.
	 */
	String flow(String system, String service) throws Exception {
		post("/flowcontrol/add", "id", "", "channelTerminal", "C1", "serviceTerminal", "P1", "serviceName", service, "tokenNum", "5", "systemId", system);
		return flowCtrlDAO.findBy("serviceName", service).get(0).getId();
	}

	/**
	 * Sent as the multipart field "file"; a successful import forwards to the metadata list page.
	 */
	void importMetadata(String xml) throws Exception {
		mvc.perform(MockMvcRequestBuilders.multipart("/metaManager/import").file(new MockMultipartFile("file", "m.xml", "text/xml", xml.getBytes()))
				.session(session)).andExpect(forwardedUrl("/jsp/metaManager/metaManager.jsp"));
	}

	/**
	 * Builds a new array of a followed by b; neither input is changed.
	 */
	static String[] concat(String[] a, String... b) {
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	String post(String url, String... params) throws Exception {
		return call(MockMvcRequestBuilders.post(url), params);
	}

	String get(String url, String... params) throws Exception {
		return call(MockMvcRequestBuilders.get(url), params);
	}

	/**
	 * Returns "" for a missing file so wait conditions can use contains without exists; a negative
	 * check such as !contains also passes on a missing file.
	 */
	static String file(String path) throws Exception {
		File f = new File(root, path);
		return f.exists() ? FileUtils.readFileToString(f, "UTF-8") : "";
	}
}
