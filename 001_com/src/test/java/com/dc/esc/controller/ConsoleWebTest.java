/*
 * Runs against the console's web context through MockMvc, with login and the shared session from
 * WebTestBase. The JMX test connects to the port named by the esc.jmx.port property. The others
 * log in, act through the session and check responses and stored rows. Since the database is
 * shared with other tests, counts are taken before and after and compared as differences, not
 * absolute values.
 */
package com.dc.esc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.dc.esc.client.zookeeper.ZkTestServer;
import com.dc.esc.dao.impl.CPConfigDAOImpl;
import com.dc.esc.dao.impl.OperationLogDAOImpl;
import com.dc.esc.dao.impl.ServiceAuthDaoImpl;
import com.dc.esc.dao.impl.ServiceDefinitionDAOImpl;
import com.dc.esc.entity.CPConfig;
import com.dc.esc.entity.ServiceAuth;
import com.dc.esc.entity.ServiceDefinition;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/** The console's web context: login, logout, the operation log, the token guard, the welcome counters. */
public class ConsoleWebTest extends WebTestBase {

	/**
	 * These DAOs read the operation log and seed the definitions, configs and auths that the
	 * welcome counters count.
	 */
	@Autowired
	OperationLogDAOImpl operationLogDAO;
	@Autowired
	ServiceDefinitionDAOImpl definitionDAO;
	@Autowired
	CPConfigDAOImpl cpConfigDAO;
	@Autowired
	ServiceAuthDaoImpl authDAO;

	@Test
	public void startsTheConsolesJmxServer() throws Exception {
		// Standard RMI connector address; the port is whatever esc.jmx.port holds when the test
		// runs.
		JMXConnector c = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:"
				+ System.getProperty("esc.jmx.port") + "/jmxrmi"));
		// Any registered MBean shows the connection reached a live server.
		assertTrue(c.getMBeanServerConnection().getMBeanCount() > 0);
		c.close();
	}

	@Test
	public void logsInAndOutAndRecordsIt() throws Exception {
		// Without a session the protected edit page redirects to /login/.
		mvc.perform(get("/system/editPage").param("systemId", "")).andExpect(redirectedUrl("/login/"));
		// A wrong password renders the login view with errMsg.
		mvc.perform(post("/login/").param("username", "admin").param("password", "wrong"))
				.andExpect(view().name("login")).andExpect(model().attributeExists("errMsg"));
		// Counted before login so the check is a difference of one, whatever other tests logged.
		int logins = operationLogDAO.find("from OperationLog where optType = '登录' and optUser = 'admin'").size();
		MockHttpSession session = login("admin");
		assertEquals(logins + 1, operationLogDAO.find("from OperationLog where optType = '登录' and optUser = 'admin'").size());
		mvc.perform(get("/system/editPage").param("systemId", "").session(session)).andExpect(view().name("../jsp/sysManager/editSystem"));
		// timeout answers "true" for a live session and "false" after logout; welcome then
		// redirects to login.
		mvc.perform(get("/login/timeout").session(session)).andExpect(content().string("true"));
		mvc.perform(get("/login/logout").session(session)).andExpect(view().name("/login"));
		mvc.perform(get("/login/timeout").session(session)).andExpect(content().string("false"));
		mvc.perform(post("/login/welcome").session(session)).andExpect(redirectedUrl("/login/"));
	}

	/** The add page gives the session a token; a form is taken once, and only with it. */
	@Test
	public void takesAFormOnceWithTheTokenOfItsPage() throws Exception {
		// Re-points the shared transporter at the test server before the save.
		ZkTestServer.start();
		MockHttpSession session = login("admin");
		mvc.perform(get("/serviceDefinition/addPage").session(session)).andExpect(view().name("serviceDefinition/serviceDefinitionAdd"));
		// addPage stores the token in the session attribute "token".
		String token = (String) session.getAttribute("token");
		// A wrong token gets 409 Conflict; the page's token is accepted once, and the same token
		// again gets 409, leaving exactly one saved row.
		saveAdd(session, "other").andExpect(status().isConflict());
		saveAdd(session, token).andExpect(forwardedUrl("/jsp/serviceDefinition/serviceDefinitionList.jsp"));
		saveAdd(session, token).andExpect(status().isConflict());
		assertEquals(1, definitionDAO.findBy("serviceId", "tokenService").size());
	}

	ResultActions saveAdd(MockHttpSession session, String token) throws Exception {
		// Multipart save with a small file and fixed form fields; only the token varies.
		return mvc.perform(multipart("/serviceDefinition/saveAdd").file(new MockMultipartFile("file", "token.xml", "text/xml", "<s/>".getBytes()))
				.param("serviceId", "tokenService").param("versionNo", "v1").param("status", "0").param("serviceName", "n")
				.param("systemId", "s").param("token", token).session(session));
	}

	@Test
	public void welcomeCountsWhatWaits() throws Exception {
		// Snapshot taken first, since the counters include rows from other tests.
		Map<?, ?> before = welcome();
		// W1 twice and W2 in status 0 raise servicereg by 2, so W1's duplicate counts once; W3 in
		// status 2 is not counted there.
		definition("W1", "0");
		definition("W1", "0");
		definition("W2", "0");
		definition("W3", "2");
		// Each config is saved with status "2"; the providers W3 and W4 raise configp by 2.
		cpConfig("W3", "provider");
		cpConfig("W4", "provider");
		cpConfig("W5", "consumer");
		// Two identical auth rows for C1, W1 and v1 raise serviceauth by only 1.
		for (int i = 0; i < 2; i++) {
			ServiceAuth auth = new ServiceAuth();
			auth.setChannelSystem("C1");
			auth.setServiceCode("W1");
			auth.setVersionNo("v1");
			auth.setStatus("0");
			authDAO.save(auth);
		}
		Map<?, ?> after = welcome();
		assertEquals(2, (Integer) after.get("servicereg") - (Integer) before.get("servicereg"));
		assertEquals(2, (Integer) after.get("configp") - (Integer) before.get("configp"));
		assertEquals(2, (Integer) after.get("configc") - (Integer) before.get("configc"));
		assertEquals(1, (Integer) after.get("serviceauth") - (Integer) before.get("serviceauth"));
	}

	Map<?, ?> welcome() throws Exception {
		// Jackson maps small JSON integers to Integer, which the casts in welcomeCountsWhatWaits
		// rely on.
		String json = mvc.perform(post("/login/welcome").session(session)).andReturn().getResponse().getContentAsString();
		return new ObjectMapper().readValue(json, Map.class);
	}

	void definition(String serviceId, String status) {
		ServiceDefinition d = new ServiceDefinition();
		d.setServiceId(serviceId);
		d.setVersionNo("v1");
		d.setStatus(status);
		definitionDAO.save(d);
	}

	void cpConfig(String serviceId, String type) {
		CPConfig c = new CPConfig();
		c.setServiceId(serviceId);
		c.setVersionNo("v1");
		c.setType(type);
		c.setStatus("2");
		cpConfigDAO.save(c);
	}
}
