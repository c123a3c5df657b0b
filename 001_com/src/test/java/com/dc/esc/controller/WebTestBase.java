package com.dc.esc.controller;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.servlet.Filter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The console as web.xml joins it: root context with Shiro, the MVC context, the Shiro filter.
 * Test classes of the screens extend it and share one context.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration({ "classpath:spring/application.xml", "classpath:spring/shiro.xml" }),
		@ContextConfiguration("classpath:spring/mvc.xml") })
public abstract class WebTestBase {

	static {
		// Runs before any test instance exists, so before Spring injects the first one. A port
		// already given as esc.jmx.port is kept; otherwise port 0 makes the OS pick a free one,
		// and the socket is closed again before that port is used.
		try (ServerSocket s = new ServerSocket(0)) {
			if (System.getProperty("esc.jmx.port") == null) {
				System.setProperty("esc.jmx.port", String.valueOf(s.getLocalPort()));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	protected WebApplicationContext wac;
	protected MockMvc mvc;
	/** A session of the default user, logged in before each test. */
	protected MockHttpSession session;

	@Before
	public void setUpMvc() throws Exception {
		// MockMvc does not read web.xml, so the Shiro filter is added by hand. Without it, login
		// and the session would not pass through Shiro.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters((Filter) wac.getBean("shiroFilter")).build();
		// "admin" is the password here; the user name is fixed in login.
		session = login("admin");
	}

	// The user name is always admin. The session is taken from the request whether or not the
	// login succeeded.
	protected MockHttpSession login(String password) throws Exception {
		return (MockHttpSession) mvc.perform(post("/login/").param("username", "admin").param("password", password))
				.andReturn().getRequest().getSession();
	}

	/** The answer to the request in the session, with the name/value pairs as parameters; it must be 200. */
	protected String call(MockHttpServletRequestBuilder request, String... params) throws Exception {
		// params are name/value pairs. An odd count fails on the last name with an index out of
		// bounds.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request.session(session)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	// With Object as the target, Jackson gives maps, lists, strings and numbers.
	protected Object json(MockHttpServletRequestBuilder request, String... params) throws Exception {
		return new ObjectMapper().readValue(call(request, params), Object.class);
	}

	/** The data of the ZooKeeper node, or null when there is none. */
	protected static String zk(String path) {
		return TerminalListener.getClient().getClient().readData(path, true);
	}

	protected static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times at 50 ms, about 10 s. The final check also passes a change that
		// lands after the last poll.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue("the terminal did not pick the change up", done.call());
	}
}
