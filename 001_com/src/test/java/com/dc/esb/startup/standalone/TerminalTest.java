/*
 * Starts a single terminal in this JVM, from a temporary install copied from the sample deploy
 * plus a few generated files, with the in-process ZooKeeper and a JMX server on a free port. Each
 * test then drives one management bean through its client proxy and checks the result in the
 * managers and on disk. All tests share the one terminal and its config root, so files written by
 * one test stay for the others, which is why each test uses its own names such as p7 or S7. The
 * synchronized start() sets jmx last, so setup runs at most once per JVM and is retried if it
 * failed.
 */
package com.dc.esb.startup.standalone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dc.esb.container.adaptor.frame.AdaptorFactory;
import com.dc.esb.container.core.frame.IAdaptorFlow;
import com.dc.esb.container.core.sclite.IService;
import com.dc.esb.container.launcher.ContainerLauncherException;
import com.dc.esb.container.launcher.preload.PreLoaderManager;
import com.dc.esb.container.launcher.preload.impl.ProtocolConfigPreLoader;
import com.dc.esb.container.protocol.ProtocolConfigManager;
import com.dc.esb.container.protocol.ProtocolMappingManager;
import com.dc.esb.container.sclite.ServiceContainer;
import com.dc.esb.mapping.newmapping.MappingService;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.zookeeper.ZkTestServer;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.factory.protocol.EscProtocolConfigFactory;
import com.dc.esc.jmx.bean.AdapterFlow;
import com.dc.esc.jmx.bean.ServiceIdentify;
import com.dc.esc.jmx.client.AdapterFlowProxy;
import com.dc.esc.jmx.client.BaseServiceFlowProxy;
import com.dc.esc.jmx.client.CommCmdProxy;
import com.dc.esc.jmx.client.ProtocolServerProxy;
import com.dc.esc.jmx.client.ServiceIdentifyProxy;
import com.dc.esc.jmx.client.ServiceProxy;
import com.dc.esc.jmx.client.VersionProxy;
import com.dc.esc.jmx.server.JMXServer;
import com.dc.esc.services.EscServiceFactory;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The terminal started behind the licence check as MainRunnable starts it, from the sample
 * deploy's settings, and called as the console calls it: through the real proxies.
 */
public class TerminalTest {

	/**
	 * install holds the copied configs, root is the terminal's config root used by file() and
	 * write(), and jmx stays null until start() has finished.
	 */
	private static File install;
	private static String root;
	private static String jmx;

	/** The terminal's JMX port once started. */
	public static int port;

	@BeforeClass
	public static void startBehindTheLicenceCheck() throws Exception {
		start();
	}

	/**
	 * Starts the terminal T6 of system SYS6 once in this JVM, with the in-process ZooKeeper; other
	 * tests that need a terminal call it too. Returns the JMX URL.
	 */
	public static synchronized String start() throws Exception {
		// Later callers, including other test classes, reuse the running terminal.
		if (jmx != null) {
			return jmx;
		}
		String zk = ZkTestServer.start();
		root = Terminal.getInstance().getConfigRoot();
		// Clears any config left under the root by an earlier run before the launch repopulates
		// it.
		FileUtils.deleteDirectory(new File(root));
		install = Files.createTempDirectory(new File("target").toPath(), "install").toFile();
		FileUtils.copyDirectory(new File("src/main/deploy/configs"), install);
		// The terminal's identity and the ZooKeeper address of the server started above.
		FileUtils.write(new File(install, "terminal.properties"), "terminal.id=T6\nterminal.system=SYS6\nzookeeper.url=" + zk, "UTF-8");
		write("protocol/p6.xml", protocol("p6"));
		write("provider/services/S6.xml", "<service><serviceid>S6</serviceid><adapter>p6</adapter></service>");
		write("provider/registerinfo.xml", "<registers><service id=\"S6\">http#${hostip}</service></registers>");

		ContainerLauncherMain.main(new String[] { install.getPath() });
		// The probe socket is closed before JMXServer binds, so another process could take the
		// port in between.
		port = freePort();
		new JMXServer(port).register();
		jmx = "service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi";
		return jmx;
	}

	@Test
	public void startTakesTheIdentityLoadsTheFilesAndRegistersTheProvider() throws Exception {
		assertEquals("SYS6", Terminal.getInstance().getSysId());
		assertEquals("http#127.0.0.1", TerminalListener.getClient().getClient().readData("/router/router/S6/T6"));
		assertNotNull(ProtocolConfigManager.getInstance().getRuntimeConnector("p6"));
		// "p6flow" is the flow name that protocol("p6") builds from the id.
		assertTrue(ProtocolMappingManager.getInstance().getChannelOnConfig("p6").contains("p6flow"));
		assertEquals("p6", EscServiceFactory.getInstance().getService("S6").getAdapter());
		// preload.xml is read once, however often loading runs
		PreLoaderManager.getInstance().startLoading();
		// Still three preloaders after a second startLoading, so loading again must not add
		// duplicates.
		assertEquals(3, PreLoaderManager.getInstance().getPreLoaders().size());
		try {
			// A second launch from the same install root must throw ContainerLauncherException.
			ContainerLauncherMain.main(new String[] { install.getPath() });
			fail("a second terminal started from the same install root");
		} catch (ContainerLauncherException e) {
		}
	}

	/** A base service is started before it is deployed, so its rules are loaded, and stopped when taken out. */
	@Test
	public void baseServiceStartsAndStopsWhatItDeploys() throws Exception {
		// A composite declaring component "map6", implemented by MappingService.
		write("common/baseService.xml", "<composite><component name=\"map6\"><implementation.java class=\""
				+ MappingService.class.getName() + "\"/></component></composite>");
		BaseServiceFlowProxy proxy = new BaseServiceFlowProxy(jmx);
		assertTrue(proxy.startBaseService("map6").isSuccessful());
		IService service = ServiceContainer.getInstance().getService("map6");
		assertTrue(service.isStarted());
		// Stopping removes the service from the container, and the instance fetched earlier must
		// report it is no longer started.
		assertTrue(proxy.stopBaseService("map6").isSuccessful());
		assertNull(ServiceContainer.getInstance().getService("map6"));
		assertFalse(service.isStarted());
		// "none6" is not declared in the composite, so starting it fails.
		assertFalse(proxy.startBaseService("none6").isSuccessful());
	}

	@Test
	public void protocolServerLoadsStopsStartsAndDeletesProtocols() throws Exception {
		ProtocolServerProxy proxy = new ProtocolServerProxy(jmx);
		write("protocol/p7.xml", protocol("p7"));
		assertTrue(proxy.addProtocol("p7").isSuccessful());
		assertNotNull(EscProtocolConfigFactory.getInstance().getProtocolConfig("p7"));
		assertTrue(proxy.stopProtocol("p7").isSuccessful());
		assertTrue(proxy.startProtocol("p7").isSuccessful());
		assertTrue(proxy.deleteProtocol("p7").isSuccessful());
		assertFalse(file("protocol/p7.xml").exists());
		// Reloads protocols from disk. p7's file is gone, so no connector comes back for it.
		new ProtocolConfigPreLoader().preload();
		assertNull(ProtocolConfigManager.getInstance().getRuntimeConnector("p7"));
		assertFalse(proxy.stopProtocol("p7").isSuccessful());
		// No p8.xml was written, so adding p8 fails.
		assertFalse(proxy.addProtocol("p8").isSuccessful());
		// a protocol file without its IO flows fails to load, and says so
		write("protocol/p9.xml", "<protocol id=\"p9\"/>");
		assertFalse(proxy.addProtocol("p9").isSuccessful());
		// a protocol type without its classes does not keep the next one from loading
		write("common/protocolDefinition.xml", "<protocols><protocol name=\"t1\"><configImpl>c</configImpl></protocol><protocol name=\"t2\">"
				+ "<configImpl>c</configImpl><parserImpl>p</parserImpl><connectorImpl>n</connectorImpl></protocol></protocols>");
		new ProtocolConfigPreLoader().preload();
		assertTrue(proxy.queryProtocolType("t2").isSuccessful());
	}

	@Test
	public void serviceBeanAddsAndDeletesServicesAndTheirFiles() throws Exception {
		ServiceProxy proxy = new ServiceProxy(jmx);
		write("provider/services/S7.xml", "<service><serviceid>S7</serviceid><adapter>p6</adapter></service>");
		write("metadata/D7.xml", "<d/>");
		write("metadata/provider/in7.xml", "<p/>");
		assertTrue(proxy.addService("S7").isSuccessful());
		assertNotNull(EscServiceFactory.getInstance().getService("S7"));
		// Definition files are named relative to metadata, and CP config files relative to
		// metadata/provider.
		assertTrue(proxy.deleteServiceDefinition("D7.xml").isSuccessful());
		assertTrue(proxy.deleteServiceCPconfig("in7.xml").isSuccessful());
		assertTrue(proxy.deleteService("S7").isSuccessful());
		assertNull(EscServiceFactory.getInstance().getService("S7"));
		assertFalse(file("metadata/D7.xml").exists() || file("metadata/provider/in7.xml").exists()
				|| file("provider/services/S7.xml").exists());
		// A name that climbs out of metadata with "../" must be refused.
		assertFalse(proxy.deleteServiceDefinition("../provider/services/S6").isSuccessful());
	}

	@Test
	public void serviceIdentifyFollowsTheConsolesFiles() throws Exception {
		ServiceIdentifyProxy proxy = new ServiceIdentifyProxy(jmx);
		write("consumer/identify/P7.xml", "<packageModes><packageMode id=\"P7\" type=\"static\">S1</packageMode></packageModes>");
		assertTrue(proxy.addIdentify("P7").isSuccessful());
		// The file is rewritten before removeIdentify. Afterwards the identify held for P7 must
		// show the rewritten "S2".
		write("consumer/identify/P7.xml", "<packageModes><packageMode id=\"P7\" type=\"static\">S2</packageMode></packageModes>");
		assertTrue(proxy.removeIdentify("P7").isSuccessful());
		assertEquals("S2", ServiceIdentify.getIdentify("P7").elementText("packageMode"));
		assertTrue(proxy.deleteIdentify("P7").isSuccessful());
		assertNull(ServiceIdentify.getIdentify("P7"));
		assertFalse(file("consumer/identify/P7.xml").exists());
		assertFalse(proxy.addIdentify("P8").isSuccessful());
	}

	@Test
	public void versionDeletesTheVersionFile() throws Exception {
		// Deleting the only file must also remove its version folder, 1.0.
		write("version/1.0/v.zip", "zip");
		assertTrue(new VersionProxy(jmx).deleteVersion("v.zip", "1.0").isSuccessful());
		assertFalse(file("version/1.0").exists());
	}

	@Test
	public void loadInfoShowsTheRoutesOfTheServices() throws Exception {
		String msg = null;
		// Polls for up to 200 × 50 ms = 10 s, because the S6 route may not appear in the load info
		// straight away.
		for (int i = 0; i < 200 && (msg == null || !msg.contains("S6 -> T6#http#127.0.0.1#")); i++) {
			Thread.sleep(50);
			msg = new CommCmdProxy(jmx).getEscLoadInfo().getMsg();
		}
		assertTrue(msg, msg.startsWith("terminal T6 of system SYS6") && msg.contains("S6 -> T6#http#127.0.0.1#"));
	}

	@Test
	public void adapterFlowRegistersEachFlowAndDeletesOne() throws Exception {
		AdapterFlowProxy proxy = new AdapterFlowProxy(jmx);
		write("common/adaptorFlow/adaptorFlow.xml", "<adaptorFlow><flows><flow name=\"f1\"><service id=\"a\"/></flow></flows>"
				+ "<flows><flow name=\"f2\"><service id=\"b\"/><service id=\"c\"/></flow></flows></adaptorFlow>");
		// With null the bean loads adaptorFlow.xml, and the flows of both <flows> blocks must be
		// registered.
		assertTrue(proxy.addAdapterFlow(null).isSuccessful());
		// The frame's live map, so the checks after the delete see its effect.
		Map<String, IAdaptorFlow> flows = AdaptorFactory.getAdaptorFrame().getAdaptorFlow();
		assertArrayEquals(new String[] { "b", "c" }, flows.get("f2").getNodeServices());
		assertTrue(proxy.deleteAdapterFlow("f1").isSuccessful());
		assertFalse(flows.containsKey("f1"));
		assertTrue(flows.containsKey("f2"));
		// a flow without its name is not loaded, and that is not a success
		write("common/adaptorFlow/f3.xml", "<flows><flow><service id=\"d\"/></flow></flows>");
		// loadOneAdapter reports its outcome as a string, "successful" when it worked.
		assertFalse("successful".equals(AdapterFlow.loadOneAdapter(file("common/adaptorFlow/f3.xml").getPath())));
	}

	/**
	 * Builds a minimal protocol file with request and response flow names and one flow named after
	 * the id plus "flow".
	 */
	private static String protocol(String id) {
		return "<protocol id=\"" + id + "\" protocolName=\"tcp\"><requestFlowName>req</requestFlowName>"
				+ "<responseFlowName>rsp</responseFlowName><flows><flow name=\"" + id + "flow\"><service id=\"s\"/></flow></flows></protocol>";
	}

	private static File file(String path) {
		return new File(root, path);
	}

	private static void write(String path, String data) throws Exception {
		FileUtils.write(file(path), data, "UTF-8");
	}

	/**
	 * Package-visible so ESBStartupTest can pick ports too. The port is free only when probed.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
