/*
 * Tests cover the list-and-edit screens for systems, package types, service priorities, servers,
 * ZooKeeper clients and the test record, through the inherited mvc, session and json helpers. Most
 * tests run the same sequence: add, read the edit page entity, count with list filters, check
 * uniqueness, check dependants, then delete. The server and ZooKeeper client tests change the
 * console's ZooKeeper address, held in ZkclientZookeeperTransporter. After each of them the
 * console has no address left, and @After calls ZkTestServer.start after every test so that later
 * tests have a ZooKeeper running.
 */
package com.dc.esc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.dc.esc.client.zookeeper.ZkTestServer;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperTransporter;
import com.dc.esc.dao.impl.ServiceInfoDaoImpl;
import com.dc.esc.dao.impl.TerminalInfoDaoImpl;
import com.dc.esc.dao.impl.TestDaoImpl;
import com.dc.esc.entity.PackageType;
import com.dc.esc.entity.ServerInfo;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.entity.ServicePriority;
import com.dc.esc.entity.SystemInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.entity.ZooKeeperClient;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/** The screens of systems, package types, priorities, servers, ZooKeeper clients and the test record. */
public class SystemScreensWebTest extends WebTestBase {

	/**
	 * DAOs that save rows directly, making a system or package type look in use before its delete
	 * check.
	 */
	@Autowired
	TerminalInfoDaoImpl terminalDAO;
	@Autowired
	ServiceInfoDaoImpl serviceInfoDAO;
	@Autowired
	TestDaoImpl testDAO;

	@After
	public void zookeeperBack() throws Exception {
		ZkTestServer.start();
	}

	/** The entity of an edit page, after checking its view. */
	Object entity(String url, String view) throws Exception {
		// Performs the GET with the logged-in session and asserts the view name, which is
		// "../jsp/" followed by the page. It returns the model's "entity" attribute for the caller
		// to cast.
		return mvc.perform(get(url).session(session)).andExpect(view().name("../jsp/" + view)).andReturn().getModelAndView().getModel().get("entity");
	}

	Object total(String url, String... params) throws Exception {
		// Posts for the first page of 10 rows with the given filter pairs and returns the JSON
		// "total". That figure counts every match, not just the rows on the page.
		return ((Map<?, ?>) json(post(url).param("page", "1").param("rows", "10"), params)).get("total");
	}

	@Test
	public void keepsSystems() throws Exception {
		assertEquals(true, json(post("/system/add").param("systemId", "S11A").param("sysChineseName", "甲系统").param("systemType", "provider,consumer")));
		json(post("/system/add").param("systemId", "S11B").param("sysChineseName", "乙系统").param("systemType", "consumer"));
		assertEquals("甲系统", ((SystemInfo) entity("/system/editPage?systemId=S11A", "sysManager/editSystem")).getSysChineseName());
		// The filter "S11" matches both S11A and S11B, so systemId is matched on part of the
		// value, giving 2. Adding the name fragment 乙 leaves only S11B, giving 1.
		assertEquals(2, total("/system/getAll", "systemId", "S11", "sysChineseName", ""));
		assertEquals(1, total("/system/getAll", "systemId", "S11", "sysChineseName", "乙"));
		// Asked for provider systems, the picker lists S11A, whose type "provider,consumer"
		// includes provider, and leaves out S11B, which is consumer only.
		List<?> picker = (List<?>) json(get("/system/getSystemAll").param("systemType", "provider"));
		assertTrue(picker.toString(), picker.toString().contains("{id=S11A, text=甲系统}") && !picker.toString().contains("S11B"));
		assertEquals(false, json(get("/system/uniqueValid").param("systemId", "S11A")));
		assertEquals(true, json(get("/system/uniqueValid").param("systemId", "S11C")));
		// checkSystem answers "ok" while nothing depends on the systems, and "terminal" once T11S
		// belongs to S11B.
		assertEquals("ok", ((Map<?, ?>) json(post("/system/checkSystem").param("ids", "S11A,S11B"))).get("result"));
		TerminalInfo terminal = new TerminalInfo();
		terminal.setTerminalId("T11S");
		terminal.setTerminalSystem("S11B");
		terminalDAO.save(terminal);
		assertEquals("terminal", ((Map<?, ?>) json(post("/system/checkSystem").param("ids", "S11A,S11B"))).get("result"));
		// The delete itself goes through even with the terminal in place; only checkSystem reports
		// the dependency.
		assertEquals(true, json(post("/system/delete").param("systemIds", "S11A,S11B")));
		assertEquals(0, total("/system/getAll", "systemId", "S11", "sysChineseName", ""));
	}

	@Test
	public void keepsPackageTypes() throws Exception {
		assertEquals(true, json(post("/packageType/add").param("packageType", "PT11A").param("packageMode", "M1").param("description", "d")));
		json(post("/packageType/add").param("packageType", "PT11B").param("packageMode", "M1"));
		assertEquals("M1", ((PackageType) entity("/packageType/editPage?id=PT11A", "packageType/editPackageType")).getPackageMode());
		assertEquals(2, total("/packageType/getAll", "packageType", "PT11"));
		// With query=1, the list starts with a head entry that has an empty id, ahead of the
		// package types.
		assertTrue(json(get("/packageType/getPackageTypeAll").param("query", "1")).toString().matches("\\[\\{id=, text=全部\\}.*\\{id=PT11A, text=PT11A\\}.*"));
		assertEquals(false, json(get("/packageType/uniqueValidType").param("packageType", "PT11A")));
		assertEquals(true, json(get("/packageType/uniqueValidType").param("packageType", "PT11C")));
		// checkAdapterFlow answers "service" once service SV11 uses PT11B, and "ok" before that.
		assertEquals("ok", ((Map<?, ?>) json(post("/packageType/checkAdapterFlow").param("ids", "PT11A,PT11B"))).get("result"));
		ServiceInfo service = new ServiceInfo();
		service.setServiceId("SV11");
		service.setPackageType("PT11B");
		serviceInfoDAO.save(service);
		assertEquals("service", ((Map<?, ?>) json(post("/packageType/checkAdapterFlow").param("ids", "PT11A,PT11B"))).get("result"));
		assertEquals(true, json(post("/packageType/delete").param("ids", "PT11A,PT11B")));
		assertEquals(0, total("/packageType/getAll", "packageType", "PT11"));
	}

	@Test
	public void keepsServicePriorities() throws Exception {
		// An empty id makes add create a new row. The generated id is then read from the first
		// listed row.
		assertEquals(true, json(post("/servicePriority/add").param("id", "").param("serviceTerminal", "T11P").param("serviceName", "svc11").param("servicePriority", "1")));
		assertEquals(false, json(get("/servicePriority/uniqueValid").param("serviceTerminal", "T11P").param("serviceName", "svc11")));
		assertEquals(true, json(get("/servicePriority/uniqueValid").param("serviceTerminal", "T11P").param("serviceName", "svc12")));
		Map<?, ?> row = (Map<?, ?>) ((List<?>) ((Map<?, ?>) json(post("/servicePriority/getAll").param("page", "1").param("rows", "10")
				.param("serviceTerminal", "T11P").param("serviceName", ""))).get("rows")).get(0);
		String id = (String) row.get("id");
		// uniqueValid1 accepts the same terminal and name when they belong to the row's own id,
		// and refuses them for any other id.
		assertEquals(true, json(get("/servicePriority/uniqueValid1").param("id", id).param("serviceTerminal", "T11P").param("serviceName", "svc11")));
		assertEquals(false, json(get("/servicePriority/uniqueValid1").param("id", "other").param("serviceTerminal", "T11P").param("serviceName", "svc11")));
		// Posting add again with the existing id updates that row to priority 2 instead of adding
		// one. That is why the total below is 1.
		json(post("/servicePriority/add").param("id", id).param("serviceTerminal", "T11P").param("serviceName", "svc11").param("servicePriority", "2"));
		assertEquals("2", ((ServicePriority) entity("/servicePriority/editPage?serviceId=" + id, "serviceManager/editServicePriority")).getServicePriority());
		assertEquals(1, total("/servicePriority/getAll", "serviceTerminal", "T11P", "serviceName", "svc"));
		assertEquals(true, json(post("/servicePriority/delete").param("serviceIds", id)));
		assertEquals(0, total("/servicePriority/getAll", "serviceTerminal", "T11P", "serviceName", ""));
	}

	/** The test record is saved from JSON; the same id posted again updates it. */
	@Test
	public void savesTheTestRecord() throws Exception {
		for (String age : new String[] { "30", "31" }) {
			// Both posts send the same id t11 as a JSON body, and the second post's age, 31, is
			// the one kept.
			assertEquals(true, json(post("/test/add").contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"t11\",\"name\":\"n\",\"age\":\"" + age + "\"}")));
		}
		assertEquals("31", testDAO.getById("t11").getAge());
	}

	@Test
	public void serversSetTheConsolesZookeeperAndArePublished() throws Exception {
		// start returns the server as host:port, and that string is both posted and expected as
		// the console's URL.
		String zk = ZkTestServer.start();
		assertEquals(true, json(post("/server/add").param("id", "").param("serverType", "zookeeper").param("address", zk)));
		assertEquals(zk, ZkclientZookeeperTransporter.getInstance().getUrl());
		// Log servers are stored as servers too, but the ZooKeeper URL stays as it was.
		json(post("/server/add").param("id", "").param("serverType", "log").param("address", "127.0.0.1:11001"));
		json(post("/server/add").param("id", "").param("serverType", "log").param("address", "127.0.0.1:11002"));
		assertEquals(zk, ZkclientZookeeperTransporter.getInstance().getUrl());
		assertEquals(2, total("/server/getAll", "serverType", "log", "address", "127.0.0.1:1100"));
		assertEquals(3, total("/server/getAll", "serverType", "", "address", "127.0.0.1:"));
		assertEquals(true, json(post("/server/doIssued").param("serverTypes", "log,zookeeper")));
		String log = TerminalListener.getClient().getClient().readData("/common/adminCtrl/logserver");
		// The published log server text holds the two addresses joined by a comma, in either
		// order.
		assertTrue(log, log.matches("<logserver>127.0.0.1:1100[12],127.0.0.1:1100[12]</logserver>"));
		assertEquals("<zkserver>" + zk + "</zkserver>", TerminalListener.getClient().getClient().readData("/common/adminCtrl/zkserver"));
		Map<?, ?> row = (Map<?, ?>) ((List<?>) ((Map<?, ?>) json(post("/server/getAll").param("page", "1").param("rows", "10")
				.param("serverType", "zookeeper").param("address", zk))).get("rows")).get(0);
		assertEquals(zk, ((ServerInfo) entity("/server/editPage?id=" + row.get("id"), "sysManager/editServerInfo")).getAddress());
		assertEquals(true, json(post("/server/delete").param("ids", (String) row.get("id"))));
		// Deleting the ZooKeeper server leaves the console's URL as the empty string.
		assertEquals("", ZkclientZookeeperTransporter.getInstance().getUrl());
	}

	@Test
	public void zookeeperClientsSetTheConsolesZookeeper() throws Exception {
		// The address is split at ':' into ip and port, because the client form takes them as
		// separate fields.
		String[] zk = ZkTestServer.start().split(":");
		assertEquals(true, json(post("/zooKeeper/add").param("instanceId", "zk11").param("ip", zk[0]).param("port", zk[1])));
		assertEquals(zk[0] + ":" + zk[1], ZkclientZookeeperTransporter.getInstance().getUrl());
		assertEquals(false, json(get("/zooKeeper/uniqueValidId").param("instanceId", "zk11")));
		assertEquals(true, json(get("/zooKeeper/uniqueValidId").param("instanceId", "zk12")));
		// The filter k11 matches zk11, so instanceId is matched on part of the value.
		assertEquals(1, total("/zooKeeper/getAll", "instanceId", "k11"));
		assertEquals(zk[1], ((ZooKeeperClient) entity("/zooKeeper/editPage?instanceId=zk11", "sysManager/editZooClient")).getPort());
		assertEquals(true, json(post("/zooKeeper/delete").param("instanceIds", "zk11")));
		assertEquals(0, total("/zooKeeper/getAll", "instanceId", "k11"));
		assertEquals("", ZkclientZookeeperTransporter.getInstance().getUrl());
	}

	/** Each of the picker's head entries keeps its own label. */
	@Test
	public void systemPickerHeadsKeepTheirLabels() throws Exception {
		List<?> picker = (List<?>) json(get("/system/getSystemAll").param("query", "1").param("empty", "1").param("flow", "1"));
		// Each flag adds its own head entry, in the order query, empty, flow. The flow entry has
		// the id ALL and the other two have empty ids.
		assertEquals("[{id=, text=全部}, {id=, text===选择==}, {id=ALL, text=全部}]", picker.subList(0, 3).toString());
	}
}
