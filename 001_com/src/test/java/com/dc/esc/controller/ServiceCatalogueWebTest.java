/*
 * Drives the service catalogue screens through MockMvc: service definitions, pack/unpack configs
 * and service authorisations. The test terminal is started once for the whole class. Uploads go
 * through form, which opens the screen's page to get a token into the session and then posts the
 * multipart form carrying it, keeping the forwarded page in shown. Results are read from the DAOs,
 * from ZooKeeper nodes through zk, and from files T6 writes under its config root through
 * mirrored. In these tests status "0" follows an add, "2" follows an edit of an entry at "1", and
 * "1" follows a push to terminals.
 */
package com.dc.esc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.dc.esb.startup.standalone.TerminalTest;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.dao.impl.CPConfigDAOImpl;
import com.dc.esc.dao.impl.IssuedInfoDaoImpl;
import com.dc.esc.dao.impl.ServiceAuthDaoImpl;
import com.dc.esc.dao.impl.ServiceDefinitionDAOImpl;
import com.dc.esc.dao.impl.TerminalInfoDaoImpl;
import com.dc.esc.entity.CPConfig;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.ServiceAuth;
import com.dc.esc.entity.ServiceDefinition;
import com.dc.esc.entity.TerminalInfo;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The service catalogue's screens: service definitions, pack/unpack configs and service
 * authorisations, stored as ZooKeeper nodes and issued to the test terminal T6, which mirrors them.
 */
public class ServiceCatalogueWebTest extends WebTestBase {

	@Autowired
	ServiceDefinitionDAOImpl definitionDAO;
	@Autowired
	CPConfigDAOImpl cpConfigDAO;
	@Autowired
	ServiceAuthDaoImpl authDAO;
	@Autowired
	IssuedInfoDaoImpl issuedDAO;
	@Autowired
	TerminalInfoDaoImpl terminalDAO;

	@BeforeClass
	public static void startTerminal() throws Exception {
		// Runs once before any test of the class, which is why it is static.
		TerminalTest.start();
	}

	@Test
	public void definitionUploadIsANodeShownAndDownloaded() throws Exception {
		// Only the file name is kept from the uploaded path, so the node lands at
		// /metadata/sda.xml.
		ServiceDefinition d = addDefinition("SDA", "C:\\defs\\sda.xml");
		assertEquals("<sda/>", zk("/metadata/sda.xml"));
		// A new definition is stored with status "0" even though the form posts "1".
		assertEquals("0", d.getStatus());
		assertTrue(call(get("/serviceDefinition/query").param("page", "1").param("rows", "5").param("serviceId", "SDA")).contains("\"total\":1"));
		assertEquals("<sda/>", call(get("/serviceDefinition/preview").param("id", d.getId())));
		MockHttpServletResponse download = mvc.perform(get("/serviceDefinition/download").param("id", d.getId()).session(session)).andReturn().getResponse();
		// The download is sent as an attachment named after the stored file, with the node's
		// content as its body.
		assertEquals("attachment; filename=sda.xml", download.getHeader("Content-Disposition"));
		assertEquals("<sda/>", download.getContentAsString());
		// Uniqueness is checked on the serviceId together with the version: v1 is taken, v2 is
		// free.
		assertEquals("false", call(get("/serviceDefinition/uniqueValid").param("serviceId", "SDA").param("versionNo", "v1")));
		assertEquals("true", call(get("/serviceDefinition/uniqueValid").param("serviceId", "SDA").param("versionNo", "v2")));
		assertEquals("{\"result\":\"ok\"}", call(post("/serviceDefinition/checkServiceDefinition").param("id", d.getId())));
	}

	/** An edit without a new file keeps the node; an edit of an issued definition marks it edited; delete takes the pack files too. */
	@Test
	public void definitionEditReplacesTheNodeAndDeleteTakesItsPackFiles() throws Exception {
		ServiceDefinition d = addDefinition("SDB", "sdb.xml");
		// An empty file part counts as no new file, so the path, the node and status "0" all stay
		// as they were.
		editDefinition(d, "", "", "n2");
		d = definitionDAO.getById(d.getId());
		assertEquals("/metadata/sdb.xml", d.getFilePath());
		assertEquals("0", d.getStatus());
		assertEquals("<sdb/>", zk("/metadata/sdb.xml"));
		// The definition is marked as issued directly through the DAO, so the next edit counts as
		// an edit of an issued definition.
		d.setStatus("1");
		definitionDAO.merge(d);
		// A new file replaces the node: the old one is removed, the new one is written, and the
		// status goes to "2".
		editDefinition(d, "sdb2.xml", "<sdb2/>", "n2");
		d = definitionDAO.getById(d.getId());
		assertEquals("2", d.getStatus());
		assertNull(zk("/metadata/sdb.xml"));
		assertEquals("<sdb2/>", zk("/metadata/sdb2.xml"));

		// Pack files are stored under /metadata/<type>/, so deleting the definition must also
		// reach /metadata/consumer/sdb_in.xml.
		CPConfig cp = addPackConfig("SDB", "consumer", "sdb");
		assertEquals("true", call(post("/serviceDefinition/delete").param("id", d.getId())));
		assertNull(definitionDAO.getById(d.getId()));
		assertNull(cpConfigDAO.getById(cp.getId()));
		assertNull(zk("/metadata/sdb2.xml"));
		assertNull(zk("/metadata/consumer/sdb_in.xml"));
	}

	@Test
	public void definitionListsOfASystem() throws Exception {
		// Two versions of one service under the same system.
		definition("SDL", "v1", "SYSL", null);
		definition("SDL", "v2", "SYSL", null);
		String one = "[{\"id\":\"SDL\",\"text\":\"SDL\"}]";
		// The service id lists give one entry for the two versions.
		assertEquals(one, call(get("/serviceDefinition/getServiceIdAll").param("systemId", "SYSL")));
		assertEquals(one, call(get("/serviceDefinition/getUnRegService").param("systemId", "SYSL")));
		// The flow list prepends an ALL entry labelled 全部 to the same single service.
		assertEquals("[{\"id\":\"ALL\",\"text\":\"全部\"}," + one.substring(1), call(get("/serviceDefinition/getFlowService").param("systemId", "SYSL")));
		String versions = call(get("/serviceDefinition/getServiceVersionAll").param("serviceId", "SDL"));
		assertTrue(versions, versions.contains("\"id\":\"v1\"") && versions.contains("\"id\":\"v2\""));
		// A service with no definition gets a single default version entry.
		assertEquals("[{\"id\":\"default\",\"text\":\"缺省\"}]", call(get("/serviceDefinition/getServiceVersionAll").param("serviceId", "none")));
	}

	/**
	 * An edited definition goes, with its edited provider pack files, to every provider terminal
	 * (T6P, T6Q) and, with its edited consumer pack files, to its consumer terminal T6, which is
	 * notified and mirrors them.
	 */
	@Test
	public void definitionUpdateReachesProviderAndConsumerTerminals() throws Exception {
		ServiceDefinition d = addDefinition("SDC", "sdc.xml");
		// Status "2" is set directly, so updateconfig treats the definition and both configs as
		// edited.
		d.setStatus("2");
		definitionDAO.merge(d);
		CPConfig cp = addPackConfig("SDC", "consumer", "sdc");
		cp.setStatus("2");
		cpConfigDAO.merge(cp);
		CPConfig pp = addPackConfig("SDC", "provider", "sdp");
		pp.setStatus("2");
		cpConfigDAO.merge(pp);
		// servicereg records make T6P and T6Q provider terminals of SDC, and the serviceauth
		// record makes T6 its consumer terminal.
		issued("T6P", "servicereg", "SDC", null);
		issued("T6Q", "servicereg", "SDC", null);
		issued("T6", "serviceauth", "SDC", null);

		String msg = call(post("/serviceDefinition/updateconfig").param("ids", d.getId()));
		// The message counts the consumer terminals, here T6(1), and names the files that were
		// pushed.
		assertTrue(msg, msg.contains("C端共有T6(1)") && msg.contains("sdc_out.xml"));
		for (String t : new String[] { "T6P", "T6Q" }) {
			// The provider terminals are checked on their nodes under /configs/tmnl<id>/metadata.
			assertEquals("<sdc/>", zk("/configs/tmnl" + t + "/metadata/sdc.xml"));
			assertEquals("<sdp_out/>", zk("/configs/tmnl" + t + "/metadata/provider/sdp_out.xml"));
		}
		// T6 is checked on the files it writes, which shows it was notified.
		assertEquals("<sdc/>", mirrored("metadata/sdc.xml"));
		assertEquals("<sdc_in/>", mirrored("metadata/consumer/sdc_in.xml"));
		// Once pushed, the edited definition and its consumer config both go back to status "1".
		assertEquals("1", definitionDAO.getById(d.getId()).getStatus());
		assertEquals("1", cpConfigDAO.getById(cp.getId()).getStatus());
	}

	@Test
	public void definitionUpdateOfADefinitionWithoutFile() throws Exception {
		// A definition row with status "2" but no stored file at all.
		ServiceDefinition d = definition("SDD", "v1", "SYSD", "2");
		issued("T6P", "servicereg", "SDD", null);
		String msg = call(post("/serviceDefinition/updateconfig").param("ids", d.getId()));
		// The update still succeeds and reports the provider terminal, as P端共有T6P(1).
		assertTrue(msg, msg.contains("\"result\":\"true\"") && msg.contains("P端共有T6P(1)"));
	}

	/** A definition whose save fails is shown as failed, and an edit keeps the old file. */
	@Test
	public void definitionSaveFailureIsShownAndKeepsTheOldFile() throws Exception {
		// A name of 256 characters is what makes the save fail here.
		String longName = StringUtils.repeat("名", 256);
		form("/serviceDefinition/addPage", multipart("/serviceDefinition/saveAdd").file(file("file", "sdf0.xml", "<sdf0/>"))
				.param("serviceId", "SDF0").param("versionNo", "v1").param("status", "1").param("serviceName", longName).param("systemId", "SYS"));
		// The failed add forwards to the exception page.
		assertEquals("/jsp/exception.jsp", shown);
		ServiceDefinition d = addDefinition("SDF", "sdf.xml");
		editDefinition(d, "sdf2.xml", "<sdf2/>", longName);
		assertEquals("/jsp/exception.jsp", shown);
		// After the failed edit the old path is kept and the old node is still there.
		assertEquals("/metadata/sdf.xml", definitionDAO.getById(d.getId()).getFilePath());
		assertEquals("<sdf/>", zk("/metadata/sdf.xml"));
	}

	/** An edited entry whose stored file is lost pushes nothing and stays edited. */
	@Test
	public void updateWithALostStoredFilePushesNothing() throws Exception {
		CPConfig cp = addPackConfig("CPL", "provider", "cpl");
		cp.setStatus("2");
		cpConfigDAO.merge(cp);
		ServiceDefinition d = addDefinition("SDL2", "sdl2.xml");
		d.setStatus("2");
		definitionDAO.merge(d);
		// T6L is registered for both the pack config, of system SYSA, and the definition.
		issued("T6L", "servicereg", "CPL", "SYSA");
		issued("T6L", "servicereg", "SDL2", null);
		// The stored nodes are deleted behind the console's back, so each update finds its row but
		// no file.
		TerminalListener.getClient().getClient().delete("/metadata/provider/cpl_in.xml");
		TerminalListener.getClient().getClient().delete("/metadata/sdl2.xml");
		call(post("/cpConfig/updateconfig").param("ids", cp.getId()));
		call(post("/serviceDefinition/updateconfig").param("ids", d.getId()));
		// Nothing reaches T6L's nodes.
		assertNull(zk("/configs/tmnlT6L/metadata/provider/cpl_in.xml"));
		assertNull(zk("/configs/tmnlT6L/metadata/sdl2.xml"));
		// Both entries stay at status "2", so a later update would try again.
		assertEquals("2", cpConfigDAO.getById(cp.getId()).getStatus());
		assertEquals("2", definitionDAO.getById(d.getId()).getStatus());

		ServiceAuth auth = auth("SDL2", "v1", "XML");
		String msg = call(post("/serviceAuth/doIssued").param("ids", "T6L").param("authId", auth.getId()));
		// Issuing the authorisation to T6L also fails, since the definition's file is gone.
		assertTrue(msg, msg.contains("T6L(1)个终端授权失败"));
		assertNull(zk("/configs/tmnlT6L/metadata/sdl2.xml"));
	}

	/** A config whose save fails is shown as failed, and an edit keeps the old files. */
	@Test
	public void packConfigSaveFailureIsShownAndKeepsTheOldFiles() throws Exception {
		// A file name of 120 characters is what makes these saves fail.
		String longName = StringUtils.repeat("x", 120);
		addPackConfig("CPF", "provider", longName);
		assertEquals("/jsp/exception.jsp", shown);
		CPConfig cp = addPackConfig("CPF", "provider", "cpf");
		editPackConfig(cp, longName, longName);
		assertEquals("/jsp/exception.jsp", shown);
		// After the failed edit, the stored path and both old nodes are unchanged.
		assertEquals("/metadata/provider/cpf_in.xml", cpConfigDAO.getById(cp.getId()).getFilePath());
		assertEquals("<cpf_in/>", zk("/metadata/provider/cpf_in.xml"));
		assertEquals("<cpf_out/>", zk("/metadata/provider/cpf_out.xml"));
	}

	@Test
	public void packConfigUploadsAreNodesShownAndDownloaded() throws Exception {
		// The definition comes first so that getServiceInfo below has a service to read.
		definition("CPA", "v1", "SYSA", null);
		CPConfig cp = addPackConfig("CPA", "consumer", "cpa");
		// A consumer config takes its systemId from the channelSystemId CHA, not from the SYSA
		// form field.
		assertEquals("CHA", cp.getSystemId());
		assertEquals("0", cp.getStatus());
		// fileName holds both uploaded names joined by <br/>.
		assertEquals("cpa_in.xml<br/>cpa_out.xml", cp.getFileName());
		assertEquals("<cpa_in/>", zk("/metadata/consumer/cpa_in.xml"));
		addPackConfig("CPA", "provider", "cpap");
		assertEquals("<cpap_out/>", zk("/metadata/provider/cpap_out.xml"));
		// The query counts both the consumer and the provider config of CPA.
		assertTrue(call(get("/cpConfig/query").param("page", "1").param("rows", "5").param("serviceId", "CPA")).contains("\"total\":2"));
		assertEquals("<cpa_in/>", call(get("/cpConfig/preview").param("id", cp.getId())));
		// preview and download serve the _in file, while preview2 and download2 serve the _out
		// file.
		assertEquals("<cpa_out/>", call(get("/cpConfig/preview2").param("id", cp.getId())));
		MockHttpServletResponse download = mvc.perform(get("/cpConfig/download2").param("id", cp.getId()).session(session)).andReturn().getResponse();
		assertEquals("attachment; filename=cpa_out.xml", download.getHeader("Content-Disposition"));
		assertEquals("<cpa_out/>", download.getContentAsString());
		assertEquals("<cpa_in/>", mvc.perform(get("/cpConfig/download").param("id", cp.getId()).session(session)).andReturn().getResponse().getContentAsString());
		String info = call(get("/cpConfig/getServiceInfo").param("serviceId", "CPA"));
		// The service info is taken from the definition: its system SYSA and package type XML.
		assertTrue(info, info.contains("\"systemId\":\"SYSA\"") && info.contains("\"packageType\":\"XML\""));
	}

	/** An edit with one file only keeps both; with both files the nodes are replaced. */
	@Test
	public void packConfigEditReplacesBothNodesAndDeleteTakesThem() throws Exception {
		CPConfig cp = addPackConfig("CPB", "provider", "cpb");
		// An edit with only file1 keeps both old files, and the status stays "0".
		editPackConfig(cp, "cpb2", "");
		cp = cpConfigDAO.getById(cp.getId());
		assertEquals("/metadata/provider/cpb_in.xml", cp.getFilePath());
		assertEquals("0", cp.getStatus());
		cp.setStatus("1");
		cpConfigDAO.merge(cp);
		// With both files the nodes are replaced, and status "1" becomes "2".
		editPackConfig(cp, "cpb2", "cpb2");
		cp = cpConfigDAO.getById(cp.getId());
		assertEquals("2", cp.getStatus());
		// filePath2 holds the path of the _out file.
		assertEquals("/metadata/provider/cpb2_out.xml", cp.getFilePath2());
		assertNull(zk("/metadata/provider/cpb_in.xml"));
		assertEquals("<cpb2_in/>", zk("/metadata/provider/cpb2_in.xml"));
		assertEquals("true", call(post("/cpConfig/delete").param("id", cp.getId())));
		assertNull(cpConfigDAO.getById(cp.getId()));
		assertNull(zk("/metadata/provider/cpb2_out.xml"));
	}

	/** Only the edited config goes to the terminals its service was registered on, which are notified. */
	@Test
	public void packConfigUpdateReachesTheTerminal() throws Exception {
		CPConfig edited = addPackConfig("CPU", "provider", "cpu");
		edited.setStatus("2");
		cpConfigDAO.merge(edited);
		// This config keeps status "0", so the update below must skip it.
		CPConfig fresh = addPackConfig("CPV", "provider", "cpv");
		issued("T6", "servicereg", "CPU", "SYSA");
		issued("T6", "servicereg", "CPV", "SYSA");
		// The ids are comma-separated, and only the config at status "2" is pushed.
		String msg = call(post("/cpConfig/updateconfig").param("ids", edited.getId() + "," + fresh.getId()));
		assertTrue(msg, msg.contains("P端共有T6(1)") && msg.contains("cpu_in.xml") && !msg.contains("cpv"));
		assertEquals("<cpu_out/>", mirrored("metadata/provider/cpu_out.xml"));
		assertEquals("1", cpConfigDAO.getById(edited.getId()).getStatus());
		// The config that was not edited stays at "0", and no node is written for it.
		assertEquals("0", cpConfigDAO.getById(fresh.getId()).getStatus());
		assertNull(zk("/configs/tmnlT6/metadata/provider/cpv_in.xml"));
	}

	@Test
	public void authorisationIsAddedListedAndUnique() throws Exception {
		// An empty id makes the request an add.
		assertEquals("true", call(post("/serviceAuth/add").param("id", "").param("channelSystem", "CHX").param("serviceCode", "SAX")
				.param("versionNo", "v1").param("packageType", "XML").param("transId", "t1")));
		ServiceAuth auth = authDAO.findUniqueBy("channelSystem", "CHX");
		// A new authorisation starts at status "0".
		assertEquals("0", auth.getStatus());
		String list = call(post("/serviceAuth/getAll").param("page", "1").param("rows", "5").param("channelSystem", "CHX")
				.param("serviceCode", "SAX").param("transId", "").param("status", "0"));
		assertTrue(list, list.contains("\"total\":1"));
		assertEquals(auth.getId(), ((ServiceAuth) mvc.perform(get("/serviceAuth/editPage").param("id", auth.getId()).session(session)).andReturn()
				.getModelAndView().getModel().get("entity")).getId());
		// The system, service and version together are taken.
		assertEquals("false", call(get("/serviceAuth/uniqueValid").param("systemId", "CHX").param("serviceId", "SAX").param("versionNo", "v1")));
		// uniqueValid1 leaves the given id out, so the record itself passes while any other id is
		// refused.
		assertEquals("true", call(get("/serviceAuth/uniqueValid1").param("id", auth.getId()).param("systemId", "CHX").param("serviceId", "SAX").param("versionNo", "v1")));
		assertEquals("false", call(get("/serviceAuth/uniqueValid1").param("id", "other").param("systemId", "CHX").param("serviceId", "SAX").param("versionNo", "v1")));
	}

	/**
	 * The channel system's authorisations, the definition and the channel's consumer pack files go
	 * to each terminal; T6 mirrors them. Delete takes the files off the terminals' nodes.
	 */
	@Test
	public void authorisationIssueReachesTheTerminalsAndDeleteTakesTheFiles() throws Exception {
		ServiceDefinition d = addDefinition("SAY", "say.xml");
		// This consumer config belongs to channel CHA, like the authorisation.
		CPConfig cp = addPackConfig("SAY", "consumer", "say");
		ServiceAuth auth = auth("SAY", "v1", "XML");
		auth("SAZ", "v2", "SOAP");
		// A second consumer config of the same service for channel CHB, already at "1", to show
		// that the delete leaves another channel alone.
		CPConfig other = addPackConfig("SAY", "consumer", "sayb");
		other.setSystemId("CHB");
		other.setStatus("1");
		cpConfigDAO.merge(other);
		// T6Y is a terminal of system CHA, saved without an address or port.
		TerminalInfo t = new TerminalInfo();
		t.setTerminalId("T6Y");
		t.setTerminalSystem("CHA");
		terminalDAO.save(t);

		// Both terminals are named, and the message reports two successes.
		String msg = call(post("/serviceAuth/doIssued").param("ids", "T6,T6Y").param("authId", auth.getId()));
		assertTrue(msg, msg.contains("(2)个终端授权成功") && msg.contains("say_out.xml"));
		// The authCtrl file of channel CHA lists every CHA authorisation, including SAZ, which was
		// not issued here.
		String authCtrl = mirrored("consumer/authCtrl/CHA.xml");
		assertTrue(authCtrl, authCtrl.contains("serviceId=\"SAY\" serviceVersion=\"v1\" packageMode=\"XML\"")
				&& authCtrl.contains("serviceId=\"SAZ\" serviceVersion=\"v2\" packageMode=\"SOAP\""));
		assertEquals("<say/>", mirrored("metadata/say.xml"));
		assertEquals("<say_out/>", mirrored("metadata/consumer/say_out.xml"));
		// Issuing marks the authorisation, the definition and the consumer config as "1".
		assertEquals("1", authDAO.getById(auth.getId()).getStatus());
		assertEquals("1", definitionDAO.getById(d.getId()).getStatus());
		assertEquals("1", cpConfigDAO.getById(cp.getId()).getStatus());
		// The issued list shows T6Y with the 已授权 marker.
		assertTrue(call(post("/serviceAuth/issuedServiceAuth").param("authId", auth.getId())).contains("T6Y&nbsp;&nbsp;[已授权]"));

		assertEquals("true", call(post("/serviceAuth/delete").param("ids", auth.getId())));
		assertNull(authDAO.getById(auth.getId()));
		// The delete sets CHA's consumer config back to "0" but leaves CHB's at "1".
		assertEquals("0", cpConfigDAO.getById(cp.getId()).getStatus());
		assertEquals("1", cpConfigDAO.getById(other.getId()).getStatus());
		assertNull(zk("/configs/tmnlT6Y/metadata/say.xml"));
		assertNull(zk("/configs/tmnlT6/metadata/consumer/say_in.xml"));
		// The issue records of SAY are removed along with the authorisation.
		assertTrue(issuedDAO.findBy("typeValue", "SAY").isEmpty());
	}

	@Test
	public void authorisationOfAServiceWithoutDefinitionFailsOnItsTerminal() throws Exception {
		// Through auth, service SAN gets channel CHN, for which no terminal or definition exists.
		ServiceAuth auth = auth("SAN", "v1", "XML");
		String msg = call(post("/serviceAuth/doIssued").param("ids", "T6N").param("authId", auth.getId()));
		assertTrue(msg, msg.contains("T6N(1)个终端授权失败") && msg.contains("(0)个终端授权成功"));
		// A failed issue leaves the authorisation at "0".
		assertEquals("0", authDAO.getById(auth.getId()).getStatus());
		// No notify node is written for a terminal that failed.
		assertFalse(TerminalListener.getClient().getClient().exists("/notify/terminal/T6N"));
	}

	/** The page that the last form went to. */
	private String shown;

	/** Posts a form of the screen with the token its page gave. */
	private void form(String page, MockHttpServletRequestBuilder request) throws Exception {
		// Opening the page first puts a fresh token into the session, which the post must carry.
		mvc.perform(get(page).session(session));
		// Keeps the page the post forwarded to, such as /jsp/exception.jsp when the save fails.
		shown = mvc.perform(request.param("token", (String) session.getAttribute("token")).session(session)).andReturn().getResponse().getForwardedUrl();
	}

	/**
	 * Uploads one file whose content is the lower-cased id as an empty element, for example SDA
	 * gives <sda/>. The row is then found by serviceId, so each test uses its own id.
	 */
	private ServiceDefinition addDefinition(String serviceId, String file) throws Exception {
		form("/serviceDefinition/addPage", multipart("/serviceDefinition/saveAdd").file(file("file", file, "<" + serviceId.toLowerCase() + "/>"))
				.param("serviceId", serviceId).param("versionNo", "v1").param("status", "1").param("serviceName", "n").param("systemId", "SYS"));
		return definitionDAO.findUniqueBy("serviceId", serviceId);
	}

	/**
	 * An empty file name and content send an empty file part, which the edit reads as no new file.
	 */
	private void editDefinition(ServiceDefinition d, String file, String content, String serviceName) throws Exception {
		form("/serviceDefinition/editPage?id=" + d.getId(), multipart("/serviceDefinition/saveEdit").file(file("file", file, content))
				.param("id", d.getId()).param("serviceId", d.getServiceId()).param("versionNo", "v1").param("serviceName", serviceName).param("systemId", "SYS"));
	}

	/**
	 * Uploads name_in.xml as file1 and name_out.xml as file2, each holding its own name as an
	 * empty element. The row is then found by its path /metadata/<type>/<name>_in.xml.
	 */
	private CPConfig addPackConfig(String serviceId, String type, String name) throws Exception {
		form("/cpConfig/addPage", multipart("/cpConfig/saveAdd").file(file("file1", name + "_in.xml", "<" + name + "_in/>"))
				.file(file("file2", name + "_out.xml", "<" + name + "_out/>")).param("serviceId", serviceId).param("type", type)
				.param("model", "XML").param("versionNo", "v1").param("systemId", "SYSA").param("channelSystemId", "CHA"));
		return cpConfigDAO.findUniqueBy("filePath", "/metadata/" + type + "/" + name + "_in.xml");
	}

	/**
	 * An empty name2 sends file2 with an empty file name, so only file1 is new. Unlike the add,
	 * the edit posts no channelSystemId.
	 */
	private void editPackConfig(CPConfig cp, String name1, String name2) throws Exception {
		form("/cpConfig/editPage?id=" + cp.getId(), multipart("/cpConfig/saveEdit").file(file("file1", name1 + "_in.xml", "<" + name1 + "_in/>"))
				.file(file("file2", name2.isEmpty() ? "" : name2 + "_out.xml", "<" + name2 + "_out/>")).param("id", cp.getId())
				.param("serviceId", cp.getServiceId()).param("type", cp.getType()).param("model", "XML").param("versionNo", "v1").param("systemId", "SYSA"));
	}

	private static MockMultipartFile file(String name, String fileName, String content) throws Exception {
		// Each part is sent as text/xml, encoded as UTF-8.
		return new MockMultipartFile(name, fileName, "text/xml", content.getBytes("UTF-8"));
	}

	/**
	 * Saves a definition row directly, with no file and with the given status, which may be null.
	 */
	private ServiceDefinition definition(String serviceId, String versionNo, String systemId, String status) {
		ServiceDefinition d = new ServiceDefinition();
		d.setServiceId(serviceId);
		d.setVersionNo(versionNo);
		d.setSystemId(systemId);
		d.setStatus(status);
		definitionDAO.save(d);
		return d;
	}

	private ServiceAuth auth(String serviceCode, String versionNo, String packageType) {
		ServiceAuth auth = new ServiceAuth();
		// SAN gets channel CHN and every other service gets CHA, the channel that addPackConfig
		// posts.
		auth.setChannelSystem(serviceCode.equals("SAN") ? "CHN" : "CHA");
		auth.setServiceCode(serviceCode);
		auth.setVersionNo(versionNo);
		auth.setPackageType(packageType);
		auth.setStatus("0");
		auth.setLastTime("2020-01-01");
		authDAO.save(auth);
		return auth;
	}

	/** A record that the service was issued to a terminal, as the registration screen makes it. */
	private void issued(String terminalId, String type, String serviceId, String systemId) {
		// Every record gets version v1, the version the helpers above upload.
		IssuedInfo info = new IssuedInfo();
		info.setTerminalId(terminalId);
		info.setType(type);
		info.setTypeValue(serviceId);
		info.setVersionNo("v1");
		info.setSystemId(systemId);
		issuedDAO.save(info);
	}

	/** The file as T6 mirrors it into its config root, once it is there. */
	private static String mirrored(String path) throws Exception {
		File file = new File(Terminal.getInstance().getConfigRoot(), path);
		// Waits, since T6 writes the file only after it is notified.
		await(file::exists);
		return FileUtils.readFileToString(file, "UTF-8");
	}
}
