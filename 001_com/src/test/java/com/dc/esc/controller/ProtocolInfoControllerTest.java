/*
 * Drives the protocol screen through MockMvc against a running test terminal, T6, which t6
 * registers before each test. Protocols are added through add and then looked up through the
 * service for their generated ids. They are then issued, stopped, started and deleted through the
 * controller. Each effect is read from ProtocolConfigManager's runtime connectors, from ZooKeeper
 * nodes through TerminalListener's client, or from files under the terminal's config root. call,
 * inherited like mvc and session, returns the response body as a string.
 */
package com.dc.esc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.dc.esb.container.core.protocol.IConnector;
import com.dc.esb.container.protocol.ProtocolConfigManager;
import com.dc.esb.startup.standalone.TerminalTest;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.entity.HttpProtocolHead;
import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.service.impl.HttpProtocolHeadServiceImpl;
import com.dc.esc.service.impl.ProtocolInfoServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The protocols screen: protocols kept, linked, and pushed to the test terminal T6 over ZooKeeper and JMX. */
public class ProtocolInfoControllerTest extends WebTestBase {

	@Autowired
	ProtocolInfoServiceImpl protocols;
	@Autowired
	HttpProtocolHeadServiceImpl heads;
	@Autowired
	TerminalInfoServiceImpl terminals;

	@Before
	public void terminal() throws Exception {
		// Runs before every test so that each one finds T6 in the console's terminal table.
		t6(terminals);
	}

	/** The terminal T6 of TerminalTest, started once, as the console keeps it. */
	static void t6(TerminalInfoServiceImpl terminals) throws Exception {
		TerminalTest.start();
		TerminalInfo t = new TerminalInfo();
		t.setTerminalId("T6");
		t.setTerminalSystem("SYS6");
		t.setTerminalAddress("127.0.0.1");
		// The port is the one TerminalTest exposes, so issuing reaches the terminal started on the
		// local address.
		t.setTerminalPort(String.valueOf(TerminalTest.port));
		terminals.merge(t);
	}

	/**
	 * Builds the add form with the fields every test shares: system SYS6 (T6's system), XML
	 * packaging, port 9000 and the req/rsp flows. Only the name, the access type ("ps" or "cc" in
	 * these tests) and the type vary, and callers chain any further parameters onto the returned
	 * builder.
	 */
	MockHttpServletRequestBuilder add(String name, String access, String type) {
		return post("/protocol/add").param("protocolName", name).param("protocolAccessType", access).param("protocolTypeId", type)
				.param("systemId", "SYS6").param("packageType", "XML").param("adapterFlowId", "").param("port", "9000").param("requestFlow", "req").param("responseFlow", "rsp");
	}

	@Test
	public void issuesAProtocolToTheTerminalStopsStartsAndDeletesIt() throws Exception {
		assertEquals("true", call(add("PT14", "ps", "TCPServiceServer")));
		String id = protocols.findUniqueBy("protocolName", "PT14").getId();
		// Before issuing, the terminal list shows T6 with the red 未下发 marker.
		assertTrue(call(get("/protocol/issuedTerminal").param("id", id)).contains("T6&nbsp;&nbsp;<font color='red'>[未下发]"));
		assertEquals("true", call(post("/protocol/issuedProtocol").param("ids", "T6").param("protocolId", id)));
		// Issuing starts a runtime connector on the terminal, registered under the protocol's
		// name.
		IConnector connector = ProtocolConfigManager.getInstance().getRuntimeConnector("PT14");
		// A running connector answers receive with null here.
		assertNull(connector.receive(null));
		assertTrue(call(get("/protocol/issuedTerminal").param("id", id)).contains("T6&nbsp;&nbsp;[已下发]"));

		assertEquals("true", call(post("/protocol/stopProtocol").param("protocolId", id).param("terminalIds", "T6")));
		// After the stop, receive is expected to throw IOException, so the empty catch is the
		// passing path.
		try {
			connector.receive(null);
			fail("a stopped protocol received");
		} catch (IOException e) {
		}
		// The connector fetched before the stop works again after the start.
		assertEquals("true", call(post("/protocol/startProtocol").param("protocolId", id).param("terminalIds", "T6")));
		assertNull(connector.receive(null));

		// The delete removes three things: the runtime connector, the protocol node under
		// /configs/tmnlT6/protocol, and the protocol row.
		assertEquals("true", call(post("/protocol/delete").param("ids", id)));
		assertNull(ProtocolConfigManager.getInstance().getRuntimeConnector("PT14"));
		assertFalse(TerminalListener.getClient().getClient().exists("/configs/tmnlT6/protocol/PT14"));
		assertNull(protocols.getById(id));
	}

	/** A client-side protocol goes to the router adapters of every terminal. */
	@Test
	public void issuesAClientSideProtocolToTheRouterAdapters() throws Exception {
		assertEquals("true", call(add("PCC14", "cc", "TCPChannelClient")));
		ProtocolInfo info = protocols.findUniqueBy("protocolName", "PCC14");
		// The client-side issue takes only the protocol id, with no terminal ids.
		assertEquals("true", call(post("/protocol/issuedCCProtocol").param("protocolId", info.getId())));
		File file = new File(Terminal.getInstance().getConfigRoot(), "router/adapter/PCC14.xml");
		// Waits for the terminal to write the file before reading it.
		await(() -> file.exists());
		// The written file holds exactly the protocolContext stored on the protocol row.
		assertEquals(info.getProtocolContext(), FileUtils.readFileToString(file, "UTF-8"));
	}

	/** A pair of HTTP protocols: each links the other, each edit page shows its own kind of header. */
	@Test
	public void keepsLinkedProtocolsWithTheirHeaders() throws Exception {
		assertEquals("true", call(add("PHS14", "ps", "HTTPServiceServer").param("requestKey", "rq").param("requestValue", "1")));
		// serverProtocolId names the server protocol by its name, not by its generated id.
		assertEquals("true", call(add("PHC14", "cc", "HTTPChannelClient").param("serverProtocolId", "PHS14")
				.param("reponseKey", "rs").param("reponseValue", "2").param("protocolAddress", "http://h:8080/p")));
		// Adding the client writes its name back into the server's clientProtocolId.
		assertEquals("PHC14", protocols.findUniqueBy("protocolName", "PHS14").getClientProtocolId());
		// a header of the other kind, left from an earlier type of the protocol
		HttpProtocolHead stale = new HttpProtocolHead();
		// Headers are keyed by the protocol's name, as the findBy calls below also show.
		stale.setProtocolId("PHC14");
		stale.setHeadName("old");
		stale.setHeadType("request");
		heads.save(stale);
		String id = protocols.findUniqueBy("protocolName", "PHC14").getId();
		for (String page : new String[] { "/protocol/editPage", "/protocol/editBasePage" }) {
			// Both edit pages put the header text into the model as protocolHead. For this client
			// protocol it shows the response header rs but not the stale request one.
			String shown = (String) mvc.perform(get(page).param("id", id).session(session)).andReturn().getModelAndView().getModel().get("protocolHead");
			assertTrue(shown, shown.contains("rs") && !shown.contains("old"));
		}
		// The server's service URL answers with the linked client's name and address, joined by
		// '#'.
		assertEquals("{\"result\":\"PHC14#http://h:8080/p\"}", call(post("/protocol/getServiceUrl").param("protocolId", "PHS14")));
		// The name filter "PH" matches PHS14 and PHC14, the only two HTTP protocols of SYS6 stored
		// at this point, so the total is 2.
		assertTrue(call(post("/protocol/getAll").param("page", "1").param("rows", "10").param("protocolType", "HTTP")
				.param("protocolName", "PH").param("sysName", "SYS6").param("accessType", "")).startsWith("{\"total\":2,"));
		// a peer that does not exist: the protocol is kept with its headers all the same
		assertEquals("true", call(add("PHN14", "ps", "HTTPServiceServer").param("clientProtocolId", "PNONE14")
				.param("requestKey", "rq").param("requestValue", "3")));
		// The header is stored even though PNONE14 does not exist.
		assertEquals("3", heads.findBy("protocolId", "PHN14").get(0).getHeadValue());
		assertEquals("true", call(add("PHM14", "cc", "HTTPChannelClient").param("serverProtocolId", "PNONE14")
				.param("reponseKey", "rs").param("reponseValue", "4").param("protocolAddress", "http://h:8080/q")));
		assertEquals("4", heads.findBy("protocolId", "PHM14").get(0).getHeadValue());
	}

	/** A name already taken is refused, and a protocol another one still links is not deleted. */
	@Test
	public void refusesATakenNameAndAProtocolInUse() throws Exception {
		// A free name validates as "true".
		assertEquals("true", call(get("/protocol/uniqueValid").param("protocolName", "PU14")));
		assertEquals("true", call(add("PU14", "ps", "TCPServiceServer")));
		assertEquals("false", call(get("/protocol/uniqueValid").param("protocolName", "PU14")));
		assertEquals("true", call(add("PUC14", "cc", "TCPChannelClient").param("serverProtocolId", "PU14")));
		String id = protocols.findUniqueBy("protocolName", "PUC14").getId();
		// The check on the client PUC14, which is linked to PU14, answers with the clientprotocol
		// result.
		assertEquals("{\"result\":\"clientprotocol\"}", call(post("/protocol/checkProtocol").param("ids", id)));
	}
}
