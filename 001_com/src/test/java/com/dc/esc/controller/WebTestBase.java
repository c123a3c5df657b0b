package com.dc.esc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.net.ServerSocket;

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

	@Before
	public void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters((Filter) wac.getBean("shiroFilter")).build();
	}

	protected MockHttpSession login(String password) throws Exception {
		return (MockHttpSession) mvc.perform(post("/login/").param("username", "admin").param("password", password))
				.andReturn().getRequest().getSession();
	}

	/** A session of the default user. */
	protected MockHttpSession login() throws Exception {
		return login("admin");
	}
}
