package com.dc.esc.controller;

import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.dc.esb.startup.standalone.TerminalTest;
import com.dc.esc.agent.standin.AgentManager;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.entity.Version;
import com.dc.esc.service.impl.FaultInfoServiceImpl;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.service.impl.VersionServiceImpl;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

/**
 * The terminals and versions screens as the console joins them, with ZooKeeper, the terminal
 * behind the licence check (T6, reached at its JMX port) and the agent stand-in.
 */
public class TerminalVersionWebTest extends WebTestBase {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static File agentDir;
	private static String agentPort, versionPort;
	private static ZkClient zk;

	@Autowired
	TerminalInfoServiceImpl terminals;
	@Autowired
	IssuedInfoServiceImpl issued;
	@Autowired
	VersionServiceImpl versions;
	@Autowired
	FaultInfoServiceImpl faults;

	@BeforeClass
	public static void startTerminalAndAgent() throws Exception {
		// The terminal starts first; TerminalListener's ZooKeeper client is then taken for direct
		// reads and existence checks.
		TerminalTest.start();
		zk = TerminalListener.getClient().getClient();
		agentDir = tmp.newFolder("agent");
		agentPort = freePort();
		versionPort = freePort();
		// The agent's arguments are, in order, its own port, the port that takes version uploads,
		// and its working folder.
		AgentManager.main(new String[] { agentPort, versionPort, agentDir.getPath() });
	}

	@Test
	public void addsATerminalFromItsTemplateAndDeletesIt() throws Exception {
		// Adding TPL15 with no template gives it its own /configs/tmnlTPL15/provider node.
		assertEquals("true", postFor("/terminal/add", "type", "add", "terminalId", "TPL15", "terminalSystem", "SYS15"));
		assertTrue(zk.exists("/configs/tmnlTPL15/provider"));
		// a terminal kept without a template can be updated
		assertEquals("true", postFor("/terminal/add", "type", "update", "terminalId", "TPL15", "terminalSystem", "SYS15"));
		// A service node and a servicereg issued row are seeded on the template so there is
		// something to copy.
		EscPublish.publishData("/configs/tmnlTPL15/provider/services/S15", "<service/>");
		IssuedInfo reg = new IssuedInfo();
		reg.setTerminalId("TPL15");
		reg.setType("servicereg");
		reg.setTypeValue("S15");
		reg.setSystemId("SYS15");
		issued.save(reg);

		// T15a is added from the template without a system. It receives the template's service
		// node, and an issued row under the template's system, SYS15.
		assertEquals("true", postFor("/terminal/add", "type", "add", "terminalId", "T15a", "terminalTemplate", "TPL15"));
		assertEquals("<service/>", zk.readData("/configs/tmnlT15a/provider/services/S15"));
		assertEquals(1, issued.findBy(map("terminalId", "T15a", "systemId", "SYS15")).size());
		// an update that keeps the template copies nothing again
		assertEquals("true", postFor("/terminal/add", "type", "update", "terminalId", "T15a", "terminalTemplate", "TPL15"));
		assertEquals(1, issued.findBy("terminalId", "T15a").size());
		assertEquals("false", getFor("/terminal/uniqueValid", "terminalId", "T15a"));
		assertEquals("true", getFor("/terminal/uniqueValid", "terminalId", "T15z"));

		// A router entry for T15a is seeded so the delete can be seen clearing it.
		EscPublish.publishData("/router/router/S15/T15a", "http#127.0.0.1");
		assertEquals("true", postFor("/terminal/delete", "ids", "T15a"));
		// Deleting the terminal removes its whole config subtree and its router entries, together
		// with its rows.
		assertFalse(zk.exists("/configs/tmnlT15a") || zk.exists("/router/router/S15/T15a"));
		assertNull(terminals.getById("T15a"));
		assertTrue(issued.findBy("terminalId", "T15a").isEmpty());
	}

	@Test
	public void startsIsolatesDetectsRecoversAndStopsThroughTheAgent() throws Exception {
		terminal("T15b", "SYS15", agentPort);
		// A "S" result is the agent's success reply for the start command. The status column then
		// reads run.
		assertEquals("{\"result\":\"S\"}", postFor("/terminal/terminalHandle", "id", "T15b", "type", "start"));
		assertEquals("run", terminals.getById("T15b").getTerminalStatus());
		assertEquals("{\"result\":\"S\"}", postFor("/terminal/terminalHandle", "id", "T15b", "type", "geli", "value", "127.0.0.2"));
		assertEquals(1, faults.findBy(map("faultType", "PT", "faultValue", "T15b")).size());
		assertTrue(zk.readData("/router/fault").toString().contains("T15b"));
		assertEquals("{\"result\":\"geli,run\"}", postFor("/terminal/terminalHandle", "id", "T15b", "type", "check"));
		// huifu removes the fault row and the /router/fault entry, and the status goes back to
		// run.
		postFor("/terminal/terminalHandle", "id", "T15b", "type", "huifu");
		assertEquals("run", terminals.getById("T15b").getTerminalStatus());
		assertTrue(faults.findBy(map("faultType", "PT", "faultValue", "T15b")).isEmpty());
		assertFalse(zk.readData("/router/fault").toString().contains("T15b"));
		postFor("/terminal/terminalHandle", "id", "T15b", "type", "stop");
		assertEquals("{\"result\":\"stop\"}", postFor("/terminal/terminalHandle", "id", "T15b", "type", "check"));
	}

	@Test
	public void showsTheTerminalsLog() throws Exception {
		terminal("T15c", "SYS6", agentPort);
		// The message comes from the running terminal, which names itself T6 of SYS6 even though
		// the row is T15c.
		mvc.perform(get("/terminal/terminalLog").param("terminalId", "T15c").session(session))
				.andExpect(model().attribute("msg", startsWith("terminal T6 of system SYS6")));
	}

	@Test
	public void editsTheAgentsConfigurationLeavingOutRowsWithoutKey() throws Exception {
		terminal("T15d", "SYS15", agentPort);
		// Before the edit, the agent's first setting is jmxPort.
		assertEquals("jmxPort", agentConf("T15d").get(0).get("key"));
		// Two rows are posted, and the second has an empty key and is dropped. The single "home"
		// row then replaces every earlier setting, including jmxPort, so one row remains.
		assertEquals("true", mvc.perform(post("/terminal/updatAagentConf").session(session).param("terminalId", "T15d")
				.param("keys", "home", "").param("values", "/opt/esb", "x").param("comments", "c", ""))
				.andReturn().getResponse().getContentAsString());
		List<Map<String, String>> conf = agentConf("T15d");
		assertEquals(1, conf.size());
		assertEquals("/opt/esb", conf.get(0).get("value"));
	}

	/** A host whose terminal and agent do not answer: the screens say so and go on. */
	@Test
	public void aSilentHostIsShownAsFaulty() throws Exception {
		// Both the agent port and the terminal port are ports that were bound once and then
		// released, so nothing answers on them.
		TerminalInfo silent = terminal("T15e", "SYS15", freePort());
		silent.setTerminalPort(freePort());
		terminals.merge(silent);
		// When the agent cannot be reached, start replies with an empty result and the status
		// becomes exception. The log screen shows its failure message, and the config update
		// answers "false".
		assertEquals("{\"result\":\"\"}", postFor("/terminal/terminalHandle", "id", "T15e", "type", "start"));
		assertEquals("exception", terminals.getById("T15e").getTerminalStatus());
		mvc.perform(get("/terminal/terminalLog").param("terminalId", "T15e").session(session))
				.andExpect(model().attribute("msg", "获取终端日志失败"));
		assertEquals("false", postFor("/terminal/updatAagentConf", "terminalId", "T15e", "keys", "k", "values", "v", "comments", "c"));
	}

	@Test
	public void uploadsIssuesInstallsBacksUpRestoresAndDeletesVersions() throws Exception {
		terminal("T15f", "SYS15f", agentPort);
		Version v1 = upload("15.1", "SYS15f", "esb-15.1.zip");
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(v1.getVersionPath(), v1.getVersionPath().endsWith("/data/terminalVersionUpload/" + day + "/esb-15.1.zip"));
		// The download returns exactly the uploaded bytes, "zip " followed by the version number.
		assertArrayEquals("zip 15.1".getBytes(), mvc.perform(get("/version/download").param("versionId", v1.getId()).session(session))
				.andReturn().getResponse().getContentAsByteArray());
		assertEquals("true", postFor("/version/issuedVersion", "ids", "T15f", "versionId", v1.getId()));
		assertEquals("true", postFor("/version/allIssuedVersion", "versionId", v1.getId()));
		// the terminal screen offers the issued version by its number
		assertTrue(postFor("/terminal/queryUpdateVersions", "terminalId", "T15f").contains("\"id\":\"15.1\""));
		// Installing through the agent writes the version's bytes to current.zip in agentDir,
		// which installed reads back.
		assertEquals("true", postFor("/version/updateVersion", "ids", "T15f", "versionId", v1.getId()));
		assertEquals("zip 15.1", installed());
		assertEquals("true", postFor("/version/backupVersion", "ids", "T15f", "versionId", v1.getId(), "versionName", "esb-15.1.zip"));

		Version v2 = upload("15.2", "SYS15f", "esb-15.2.zip");
		postFor("/version/issuedVersion", "ids", "T15f", "versionId", v2.getId());
		// This endpoint names the version by its number, 15.2, not by its row id. It also records
		// 15.2 as the terminal's version in use.
		assertEquals("true", postFor("/terminal/updateVersion", "terminalId", "T15f", "versionId", "15.2"));
		assertEquals("zip 15.2", installed());
		assertEquals("15.2", terminals.getById("T15f").getUseVersionNo());
		assertEquals("true", postFor("/version/restoreVersion", "ids", "T15f", "versionId", v1.getId()));
		assertEquals("zip 15.1", installed());

		// A backup made through the agent under the name bak15 can then be listed, restored and
		// deleted by that name.
		assertEquals("{\"result\":\"S\"}", postFor("/terminal/terminalHandle", "id", "T15f", "type", "backup", "value", "bak15"));
		assertTrue(postFor("/terminal/queryVersions", "terminalId", "T15f").contains("\"id\":\"bak15\""));
		postFor("/terminal/updateVersion", "terminalId", "T15f", "versionId", "15.2");
		assertEquals("true", postFor("/terminal/restoreVersion", "terminalId", "T15f", "versionName", "bak15"));
		assertEquals("zip 15.1", installed());
		assertEquals("true", postFor("/terminal/deleteVersion", "terminalId", "T15f", "versionName", "bak15"));
		assertFalse(postFor("/terminal/queryVersions", "terminalId", "T15f").contains("bak15"));

		File onTerminal = new File(Terminal.getInstance().getConfigRoot(), "version/15.1/esb-15.1.zip");
		// A copy of 15.1 is written under the terminal's config root so that the delete can be
		// seen removing it.
		FileUtils.write(onTerminal, "zip 15.1", "UTF-8");
		assertEquals("{\"result\":\"ok\"}", postFor("/version/checkVersion", "versionIds", v1.getId()));
		// Deleting both versions removes the terminal's copy, the uploaded file and the row.
		assertEquals("true", postFor("/version/delete", "versionIds", v1.getId() + "," + v2.getId()));
		assertFalse(onTerminal.exists() || new File(v1.getVersionPath()).exists());
		assertNull(versions.getById(v1.getId()));
	}

	@Test
	public void versionMistakesLeaveNoTrace() throws Exception {
		// a name that would leave the upload folder, or that is no zip, is refused
		assertNull(upload("15.8", "SYS15g", ".."));
		assertNull(upload("15.7", "SYS15g", "esb-15.7.jsp"));
		// a version that a terminal uses is not deleted; one with no version yet does not count
		terminal("T15g", "SYS15g", agentPort);
		Version v = upload("15.9", "SYS15g", "esb-15.9.zip");
		// No terminal uses 15.9 yet, so checkVersion answers "ok"; T15g, which has no version,
		// does not count.
		assertEquals("{\"result\":\"ok\"}", postFor("/version/checkVersion", "versionIds", v.getId()));
		TerminalInfo using = terminal("T15h", "SYS15g", agentPort);
		using.setUseVersionNo("15.9");
		terminals.merge(using);
		// Once T15h uses 15.9, checkVersion answers "ver".
		assertEquals("{\"result\":\"ver\"}", postFor("/version/checkVersion", "versionIds", v.getId()));
		// a terminal whose agent takes no upload is not marked as issued
		TerminalInfo deaf = terminal("T15i", "SYS15g", agentPort);
		deaf.setVersionPort(freePort());
		terminals.merge(deaf);
		// The replies are still "true", but no issued row is written for T15i, whose version port
		// has nothing listening. T15h, whose port answers, gets one row.
		assertEquals("true", postFor("/version/issuedVersion", "ids", "T15i", "versionId", v.getId()));
		assertEquals("true", postFor("/version/allIssuedVersion", "versionId", v.getId()));
		assertTrue(issued.findBy("terminalId", "T15i").isEmpty());
		assertEquals(1, issued.findBy("terminalId", "T15h").size());
		// Removes the version so it does not remain after the test; the reply is not checked.
		postFor("/version/delete", "versionIds", v.getId());
	}

	/**
	 * merge inserts the row or replaces the one with this id. Every terminal gets the class's
	 * version port and the running terminal's port; only the agent port varies.
	 */
	private TerminalInfo terminal(String id, String system, String agent) {
		TerminalInfo t = new TerminalInfo();
		t.setTerminalId(id);
		t.setTerminalSystem(system);
		t.setTerminalAddress("127.0.0.1");
		t.setTerminalPort(TerminalTest.port + "");
		t.setAgentPort(agent);
		t.setVersionPort(versionPort);
		terminals.merge(t);
		return t;
	}

	private Version upload(String verNo, String system, String name) throws Exception {
		// The upload forwards to the versions page whether or not it is accepted, so acceptance is
		// judged by the row lookup below.
		mvc.perform(multipart("/version/add").file(new MockMultipartFile("versionFile", name, "application/zip", ("zip " + verNo).getBytes()))
				.param("verNo", verNo).param("systemId", system).session(session))
				.andExpect(forwardedUrl("/jsp/versionManager/versionManager.jsp"));
		// Looks the version up by number: the first row when the upload was saved, otherwise null.
		List<Version> list = versions.findBy("verNo", verNo);
		return list.isEmpty() ? null : list.get(0);
	}

	private String installed() throws Exception {
		return FileUtils.readFileToString(new File(agentDir, "current.zip"), "UTF-8");
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, String>> agentConf(String terminalId) throws Exception {
		// The agent's settings come back as the "configs" model attribute, one key/value/comment
		// map per row.
		return (List<Map<String, String>>) mvc.perform(get("/terminal/agentConf").param("terminalId", terminalId).session(session))
				.andReturn().getModelAndView().getModel().get("configs");
	}

	private String postFor(String url, String... params) throws Exception {
		// params are passed on as alternating parameter names and values.
		return call(post(url), params);
	}

	private String getFor(String url, String... params) throws Exception {
		return call(get(url), params);
	}

	private static Map<String, String> map(String... pairs) {
		// Alternate entries are keys and values: map("a", "1", "b", "2") gives {a=1, b=2}. An odd
		// count throws ArrayIndexOutOfBoundsException when pairs[i + 1] is read.
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static String freePort() throws Exception {
		// Port 0 makes the system pick a free port. The socket closes on return, so the port is
		// reported free but nothing listens on it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort() + "";
		}
	}
}
