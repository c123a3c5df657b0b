/*
 * Tests drive the /serviceInfo endpoints for services on terminal T6, which @Before registers
 * ahead of every test. definition seeds a definition and a provider CPConfig row and publishes
 * their XML at their file paths; form builds the add or edit post. The tests then follow each
 * service through four places: its database rows, the EscServiceFactory registry, the ZooKeeper
 * nodes read by the inherited zk helper, and the files under the terminal's config root. Each test
 * calls definition first, so later calls find the service's name and pack files.
 */
package com.dc.esc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.entity.CPConfig;
import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.entity.ServiceDefinition;
import com.dc.esc.entity.ServiceIdentify;
import com.dc.esc.entity.ServiceIdentifyInvoke;
import com.dc.esc.service.impl.CPConfigServiceImpl;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.ProtocolInfoServiceImpl;
import com.dc.esc.service.impl.ServiceDefinitionServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyInvokeServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyServiceImpl;
import com.dc.esc.service.impl.ServiceInfoServiceImpl;
import com.dc.esc.service.impl.ServicePriorityServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.services.EscServiceFactory;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The services screen: services registered on the test terminal T6, their metadata pushed, deleted. */
public class ServiceInfoControllerTest extends WebTestBase {

	/**
	 * Service beans from the Spring context, used to seed rows and to read back what the endpoints
	 * wrote.
	 */
	@Autowired
	ServiceInfoServiceImpl services;
	@Autowired
	ServiceDefinitionServiceImpl definitions;
	@Autowired
	CPConfigServiceImpl cpconfigs;
	@Autowired
	IssuedInfoServiceImpl issued;
	@Autowired
	ServicePriorityServiceImpl priorities;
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

	/** A service as the form posts it to add or edit, on the terminal's protocol p6. */
	MockHttpServletRequestBuilder form(String action, String id, String priority) {
		// Every service posted here uses system SYS6, version v1, package type XML, outgoing
		// protocol p6 and flow token 5. protocolId, adapterFlowId and isGNS are sent empty. An
		// empty priority is also accepted, as the edit in
		// registersAServiceOnTheTerminalAndDeletesIt shows.
		return post("/serviceInfo/" + action).param("serviceId", id).param("serviceSystem", "SYS6").param("versionNo", "v1")
				.param("packageType", "XML").param("protocolIdOut", "p6").param("protocolId", "").param("adapterFlowId", "")
				.param("servicePriority", priority).param("flowToken", "5").param("isGNS", "");
	}

	/** A definition and its provider pack files, published as their screens publish them. */
	void definition(String serviceId) {
		// The definition row has status "0" and points at /metadata/<id>.xml. getAll later reports
		// its serviceName, <id>name, as the service's name.
		ServiceDefinition d = new ServiceDefinition();
		d.setServiceId(serviceId);
		d.setVersionNo("v1");
		d.setServiceName(serviceId + "name");
		d.setSystemId("SYS6");
		d.setFileName(serviceId + ".xml");
		d.setFilePath("/metadata/" + serviceId + ".xml");
		d.setStatus("0");
		definitions.save(d);
		// publishData puts the text at that path. Registering then copies it to the terminal's
		// node, where the tests compare it with what was published.
		EscPublish.publishData(d.getFilePath(), "<d/>");
		CPConfig c = new CPConfig();
		c.setServiceId(serviceId);
		c.setVersionNo("v1");
		// A provider config with input and output pack files under /metadata/provider.
		// Registration copies the input file to /configs/tmnlT6/metadata/provider/.
		c.setType("provider");
		c.setModel("XML");
		c.setFilePath("/metadata/provider/" + serviceId + "in.xml");
		c.setFilePath2("/metadata/provider/" + serviceId + "out.xml");
		cpconfigs.save(c);
		EscPublish.publishData(c.getFilePath(), "<in/>");
		EscPublish.publishData(c.getFilePath2(), "<out/>");
	}

	@Test
	public void registersAServiceOnTheTerminalAndDeletesIt() throws Exception {
		definition("S14");
		// Adding with priority "2" creates one ServicePriority row, keyed by the service id in its
		// serviceName column.
		assertEquals("true", call(form("add", "S14", "2")));
		assertEquals(1, priorities.findBy("serviceName", "S14").size());
		assertTrue(call(post("/serviceInfo/getAll").param("page", "1").param("rows", "10").param("serviceId", "S14").param("serviceSystem", ""))
				.contains("\"serviceName\":\"S14name\""));
		// Before registration, the listing shows T6 with a red unregistered tag.
		assertTrue(call(post("/serviceInfo/issuedService").param("serviceId", "S14")).contains("T6&nbsp;&nbsp;<font color='red'>[未注册]"));

		// Registration on T6 has three effects: the registry holds the service with adapter p6,
		// its status becomes register, and its provider input file appears under T6's config node.
		assertEquals("true", call(post("/serviceInfo/doIssuedService").param("ids", "T6").param("serviceId", "S14")));
		assertEquals("p6", EscServiceFactory.getInstance().getService("S14").getAdapter());
		assertEquals("register", services.getById("S14").getStatus());
		assertEquals("<in/>", zk("/configs/tmnlT6/metadata/provider/S14in.xml"));
		assertTrue(call(post("/serviceInfo/issuedService").param("serviceId", "S14")).contains("T6&nbsp;&nbsp;[已注册]"));
		// Editing with an empty priority deletes the priority row. Status is posted as register so
		// the edit keeps it.
		assertEquals("true", call(form("edit", "S14", "").param("status", "register")));
		assertTrue(priorities.findBy("serviceName", "S14").isEmpty());

		// Deleting the service clears the registry entry, T6's ZooKeeper service node, the issued
		// rows and the service row.
		assertEquals("true", call(post("/serviceInfo/delete").param("ids", "S14")));
		assertNull(EscServiceFactory.getInstance().getService("S14"));
		assertNull(zk("/configs/tmnlT6/provider/services/S14"));
		assertTrue(issued.findBy("typeValue", "S14").isEmpty());
		assertNull(services.getById("S14"));
	}

	/** Services defined and not registered yet are registered together on the terminals of their system. */
	@Test
	public void registersDefinedServicesInABatch() throws Exception {
		definition("S18");
		// S18 has a definition but was never added, and it is still offered for batch registration
		// in its system.
		assertTrue(call(get("/serviceInfo/getBatchServiceRegister").param("systemId", "SYS6").param("page", "1").param("rows", "100"))
				.contains("\"serviceId\":\"S18\""));
		// Each batch entry joins the service id and its version with "!", as in S18!v1.
		assertEquals("true", call(post("/serviceInfo/batchServiceReg").param("serviceIds", "S18!v1").param("protocolIdOut", "p6")));
		assertEquals("p6", EscServiceFactory.getInstance().getService("S18").getAdapter());
		assertEquals("register", services.getById("S18").getStatus());
	}

	/** An edited definition goes to the terminal's metadata node; the service waits for the batch update. */
	@Test
	public void pushesEditedMetadataForTheBatchUpdate() throws Exception {
		definition("S15");
		assertEquals("true", call(form("add", "S15", "2")));
		assertEquals("true", call(post("/serviceInfo/doIssuedService").param("ids", "T6").param("serviceId", "S15")));
		// The definition's published file changes after registration, and that change is what
		// doIssuedConfig pushes.
		EscPublish.publishData("/metadata/S15.xml", "<edited/>");

		// The push copies the edited file to T6's metadata node and sets the service to doupdate.
		// It records one issued row of type metadata, and lists the service for the batch update.
		assertEquals("true", call(post("/serviceInfo/doIssuedConfig").param("terminalIds", "T6").param("versionIds", "v1").param("serviceId", "S15")));
		assertEquals("<edited/>", zk("/configs/tmnlT6/metadata/S15.xml"));
		assertEquals("doupdate", services.getById("S15").getStatus());
		assertEquals(1, issued.find("from IssuedInfo where type = 'metadata' and typeValue = 'S15'").size());
		assertTrue(call(get("/serviceInfo/getBatchService").param("systemId", "SYS6")).contains("\"id\":\"S15\""));

		// The batch update writes the file under the terminal's own config root on disk, where it
		// is read back as UTF-8.
		assertEquals("true", call(post("/serviceInfo/batchServiceUpdate").param("serviceIds", "S15").param("protocolIdOut", "p6")));
		File file = new File(Terminal.getInstance().getConfigRoot(), "metadata/S15.xml");
		assertEquals("<edited/>", FileUtils.readFileToString(file, "UTF-8"));
	}

	/** A protocol identifies services by several models; each model's services are offered. */
	@Test
	public void offersTheServicesOfEveryIdentificationOfAProtocol() throws Exception {
		ProtocolInfo p = new ProtocolInfo();
		p.setProtocolName("PS16");
		p.setProtocolAccessType("cs");
		// The protocol is saved with no system id; only its name links it to the identifications
		// below.
		protocols.save(p);
		for (String model : new String[] { "m1", "m2" }) {
			ServiceIdentify identify = new ServiceIdentify();
			identify.setProtocolName("PS16");
			identify.setModel(model);
			// The invokeId read after insert ties each candidate to its identification. Each
			// candidate's value names the service S16m1 or S16m2, whose definition follows.
			identifies.insert(identify);
			ServiceIdentifyInvoke invoke = new ServiceIdentifyInvoke();
			invoke.setInvokeId(identify.getInvokeId());
			invoke.setValue("S16" + model);
			invokes.insert(invoke);
			definition("S16" + model);
		}
		String offered = call(get("/serviceInfo/getServiceAll").param("protocolId", "PS16"));
		// The listing shows each service as id[name]. The message argument prints the whole reply
		// when the check fails.
		assertTrue(offered, offered.contains("S16m1[S16m1name]") && offered.contains("S16m2[S16m2name]"));
	}

	/** Registering with no terminal chosen changes nothing. */
	@Test
	public void registersNothingWithoutATerminal() throws Exception {
		definition("S17");
		assertEquals("true", call(form("add", "S17", "2")));
		// An empty ids list still replies "true", yet the status added as unregister stays
		// unchanged and no issued row appears.
		assertEquals("true", call(post("/serviceInfo/doIssuedService").param("ids", "").param("serviceId", "S17")));
		assertEquals("unregister", services.getById("S17").getStatus());
		assertTrue(issued.findBy("typeValue", "S17").isEmpty());
	}
}
