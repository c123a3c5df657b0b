/*
 * Tests drive the /serviceIdentify endpoints through the inherited call helper and check each
 * "true" or "false" reply body. Each test saves or names its own protocol (PI14, PC14, PU14),
 * which keeps its rows apart from the other tests. It adds identifications with one candidate each
 * through identify and pushes them to T6 through download. It then checks the database rows
 * through the injected services, and the pushed document as ServiceIdentify.getIdentify reads it
 * back. The @Before method registers T6 before every test, so the push target named in download
 * always exists.
 */
package com.dc.esc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.entity.ServiceIdentifyInvoke;
import com.dc.esc.jmx.bean.ServiceIdentify;
import com.dc.esc.service.impl.ProtocolInfoServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyInvokeServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.dom4j.Element;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The service identification screen: identifications of a protocol, pushed to the test terminal T6. */
public class ServiceIdentifyControllerTest extends WebTestBase {

	/**
	 * Service beans from the Spring context, used to seed rows and to read the state the endpoints
	 * leave, without going through the controller.
	 */
	@Autowired
	ProtocolInfoServiceImpl protocols;
	@Autowired
	ServiceIdentifyServiceImpl identifies;
	@Autowired
	ServiceIdentifyInvokeServiceImpl invokes;
	@Autowired
	TerminalInfoServiceImpl terminals;

	@Before
	public void terminal() throws Exception {
		ProtocolInfoControllerTest.t6(terminals);
	}

	/** Adds an identification of the protocol by this model, with one candidate; gives its id. */
	String identify(String protocol, String type, String model, String key, String value) throws Exception {
		// The expression /a/b and charset UTF-8 are fixed for every identification made here; only
		// protocol, type and model vary.
		assertEquals("true", call(post("/serviceIdentify/add").param("protocolName", protocol).param("type", type).param("model", model)
				.param("expression", "/a/b").param("character", "UTF-8")));
		// The add endpoint replies with just "true", so the new id is read back by protocol and
		// model. Adding the same protocol and model twice is refused (see
		// refusesAModelOrAKeyGivenTwice), so the first row is the one just added.
		String id = identifies.find("from ServiceIdentify where protocolName = ? and model = ?", protocol, model).get(0).getInvokeId();
		// The candidate's type is sent in the form the endpoint takes: "静态" for "static" and "动态"
		// for any other type. The version is left empty.
		assertEquals("true", call(post("/serviceIdentify/addExpression").param("key", key).param("value", value).param("invokeId", id)
				.param("version", "").param("type", "static".equals(type) ? "静态" : "动态")));
		return id;
	}

	/**
	 * Saves the protocol row directly with system SYS6 and access type cs, with no endpoint
	 * involved.
	 */
	void protocol(String name) {
		ProtocolInfo p = new ProtocolInfo();
		p.setProtocolName(name);
		p.setProtocolAccessType("cs");
		p.setSystemId("SYS6");
		protocols.save(p);
	}

	String download(String id, String protocol) throws Exception {
		// Pushes to T6 alone. The parameter is spelled termindIds because that is the name the
		// endpoint reads.
		return call(post("/serviceIdentify/download").param("invokeId", id).param("protocolName", protocol).param("termindIds", "T6"));
	}

	@Test
	public void pushesAProtocolsIdentificationsToTheTerminalAndDeletesThem() throws Exception {
		protocol("PI14");
		String fixed = identify("PI14", "static", "m1", "k", "S1");
		// After the first push, the protocol's packageMode text is the static candidate's value
		// S1. The issued-terminal listing then tags T6 as sent.
		assertEquals("true", download(fixed, "PI14"));
		assertEquals("S1", ServiceIdentify.getIdentify("PI14").element("packageMode").getTextTrim());
		assertTrue(call(get("/serviceIdentify/issuedTerminal").param("invokeId", fixed).param("protocolName", "PI14")).contains("T6&nbsp;&nbsp;[已下发]"));

		// the static candidate is edited, then a dynamic identification is added and pushed: the
		// file carries both, and both candidates are marked as sent
		ServiceIdentifyInvoke candidate = invokes.findBy("invokeId", fixed).get(0);
		// The candidate is found by its invokeId and edited through its eid, changing S1 to S2
		// before the next push.
		assertEquals("true", call(post("/serviceIdentify/updateExpression").param("eid", candidate.getEid()).param("key", "k")
				.param("value", "S2").param("invokeId", fixed).param("version", "")));
		String dynamic = identify("PI14", "dynamic", "m2", "k1", "S3");
		assertEquals("true", download(dynamic, "PI14"));
		// The pushed document keeps the static value as packageMode's own text, and puts the
		// dynamic value in a switch/case child.
		Element mode = ServiceIdentify.getIdentify("PI14").element("packageMode");
		assertEquals("S2", mode.getTextTrim());
		assertEquals("S3", mode.element("switch").element("case").getText());
		// Both candidates carry identifyState '1' after the second push, including the one that
		// was edited and not pushed again.
		assertEquals(2, invokes.find("from ServiceIdentifyInvoke where identifyState = '1' and invokeId in (?, ?)", fixed, dynamic).size());
		assertTrue(call(get("/serviceIdentify/query").param("page", "1").param("rows", "10").param("protocolName", "PI14")).startsWith("{\"total\":2,"));

		// Deleting the dynamic identification drops the switch child and leaves the static text in
		// place.
		assertEquals("true", call(post("/serviceIdentify/delete").param("invokeId", dynamic)));
		mode = ServiceIdentify.getIdentify("PI14").element("packageMode");
		assertEquals("S2", mode.getTextTrim());
		assertNull(mode.element("switch"));
		// Deleting the last identification removes the whole document for the protocol, along with
		// its rows.
		assertEquals("true", call(post("/serviceIdentify/delete").param("invokeId", fixed)));
		assertNull(ServiceIdentify.getIdentify("PI14"));
		assertTrue(identifies.findBy("protocolName", "PI14").isEmpty());
	}

	/** The files written for a push, and for an identification left without its candidate, are closed. */
	@Test
	public void closesTheFilesItWrites() throws Exception {
		protocol("PC14");
		String fixed = identify("PC14", "static", "m1", "k", "S1");
		assertEquals("true", download(fixed, "PC14"));
		assertFalse(openUnder(new File("src/main/webapp/data/serviceIdentify/PC14")));
		// A second identification, model m2, is added without a candidate. Deleting the pushed one
		// therefore leaves a document that still exists but has no packageMode.
		assertEquals("true", call(post("/serviceIdentify/add").param("protocolName", "PC14").param("type", "static").param("model", "m2")));
		assertEquals("true", call(post("/serviceIdentify/delete").param("invokeId", fixed)));
		assertNull(ServiceIdentify.getIdentify("PC14").element("packageMode"));
		assertFalse(openUnder(new File("src/main/webapp/data/serviceIdentify/PC14")));
	}

	/** Whether this process holds a file under the folder open. */
	static boolean openUnder(File dir) throws Exception {
		// On Linux, /proc/self/fd holds one symbolic link per descriptor this process has open.
		// Where the folder is absent, listFiles gives null, the loop never runs and the result is
		// false.
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; fds != null && i < fds.length; i++) {
			try {
				// The folder is made canonical so it compares with the link target, which is a
				// resolved path. startsWith here compares Path elements, not text.
				if (Files.readSymbolicLink(fds[i].toPath()).startsWith(dir.getCanonicalFile().toPath())) {
					return true;
				}
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return false;
	}

	/** A model or a candidate key given twice is refused. */
	@Test
	public void refusesAModelOrAKeyGivenTwice() throws Exception {
		assertEquals("true", call(post("/serviceIdentify/addModel").param("model", "XML14").param("modeGenerator", "g")));
		// The model was added as XML14 and is checked as xml14; the "false" reply shows the
		// uniqueness check ignores case.
		assertEquals("false", call(get("/serviceIdentify/uniqueModelValid").param("modelId", "xml14")));
		String id = identify("PU14", "dynamic", "m1", "k", "S1");
		// The same protocol and model are refused even with a different type.
		assertEquals("false", call(post("/serviceIdentify/add").param("protocolName", "PU14").param("type", "static").param("model", "m1")));
		assertEquals("false", call(get("/serviceIdentify/uniqueExpression").param("key", "k").param("invokeId", id)));
		assertEquals("true", call(get("/serviceIdentify/uniqueExpression").param("key", "k2").param("invokeId", id)));
		// A candidate key already used under this identification is refused by addExpression too,
		// so the candidate count stays 1.
		assertEquals("false", call(post("/serviceIdentify/addExpression").param("key", "k").param("value", "S2").param("invokeId", id).param("type", "动态")));
		assertEquals(1, invokes.findBy("invokeId", id).size());
	}
}
