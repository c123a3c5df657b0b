/*
 * Protocol files come from two directories under the config root, router/adapter and protocol, and
 * loadOneProtocolServer registers each one's config, IO flow mapping, adaptor flow and Esc config
 * before starting it. addProtocol first refreshes config from ZooKeeper, then loads one file,
 * taking the protocol directory before router/adapter. stop and start act on the running
 * connector, and delete drops the config and its file. The protocol-type operations go to
 * ProtocolType and ProtocolDefinitionManager.
 */
package com.dc.esc.jmx.bean;

import com.dc.esb.container.core.protocol.IConnector;
import com.dc.esb.container.protocol.ProtocolConfigManager;
import com.dc.esb.container.protocol.ProtocolDefinitionManager;
import com.dc.esb.container.protocol.ProtocolMappingManager;
import com.dc.esc.client.factory.config.TerminalConfigFactory;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.factory.protocol.EscProtocolConfig;
import com.dc.esc.factory.protocol.EscProtocolConfigFactory;
import com.dc.esc.factory.protocol.EscProtocolTools;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 协议服务的加载、删除、启动和停止
 */
public class ProtocolServer implements ProtocolServerMBean {

	private static final Log log = LogFactory.getLog(ProtocolServer.class);

	private String protocolConfig = null;

	public ProtocolServer() {
		protocolConfig = getRootPath();
	}

	/**
	 * Fallback is relative to the working directory; a root of conf gives conf/router/adapter on a
	 * '/' system.
	 */
	public static String getRouterPath() {

		String root = null;

		try {
			root = Terminal.getInstance().getConfigRoot();
		} catch (Exception e) {
			log.error(e, e);
			root = "../esc_conf";
		}

		return root + File.separator + "router" + File.separator + "adapter";
	}

	public static String getRootPath() {

		String root = null;

		try {
			root = Terminal.getInstance().getConfigRoot();
		} catch (Exception e) {
			log.error(e, e);
			root = "../esc_conf";
		}

		return root + File.separator + "protocol";
	}

	

	/**
	 * router/adapter loads first, then protocol; each pass reloads the protocol types before
	 * reading its directory.
	 */
	public void loadAllProtocolServer() {
		loadAllProtocolServer(getRouterPath());
		loadAllProtocolServer(getRootPath());
	}

	public void loadAllProtocolServer(String filepath) {
		ProtocolType.loadAllProtocolType();
		File dir = new File(filepath);
		File[] files = dir.listFiles();
		// A missing or unreadable directory makes listFiles return null, and nothing is loaded.
		if (null == files || files.length <= 0) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory() || !f.getName().endsWith(".xml")) {
				continue;
			}
			try {
				String name = f.getName();
				// Strip the extension: psHttpServer.xml gives id psHttpServer.
				String id = name.substring(0, name.lastIndexOf("."));
				loadOneProtocolServer(id, f);
			} catch (Exception e) {
				// One bad file is logged and the rest still load.
				log.error(e, e);
			}
		}
	}

	/**
	 * Order matters: config, then IO flow mapping, then adaptor flow, then the Esc protocol
	 * config; startConfig runs last. Any failure is logged, skips the rest of the steps and is
	 * thrown on to the caller.
	 */
	public static void loadOneProtocolServer(String id, File f) throws Exception {
		SAXReader reader = new SAXReader();

		try {
			Document doc = reader.read(f);
			// The config is registered as the whole document's XML text.
			String content = doc.asXML();
			
			if (log.isInfoEnabled()) {
				log.info("register protocol ->" + id);
			}
			ProtocolConfigManager.getInstance().registerConfig(id, content);
			
			registerIoFlow(id, doc);
			
			// Type "protocol" also maps the file's flow to id as channel; a file without a flow
			// element registers no flow.
			AdapterFlow.registerAdapterFlow("protocol", id, doc);
			
			EscProtocolConfig protocolConfig = EscProtocolTools.loadProtocolConfig(f);
			// Keyed by the protocol id inside the file, which may differ from the file-name id.
			EscProtocolConfigFactory.getInstance().setProtocolConfig(protocolConfig.getProcotolId(), protocolConfig);
			
			ProtocolConfigManager.getInstance().startConfig(id);

		} catch (Exception e) {
			log.error(e, e);
			throw e;
		}
	}
	
	public static void registerIoFlow(String id, Document doc)
	{
		Element root = doc.getRootElement();
		
		// '//' searches the whole document, so these elements may sit at any depth.
		String reqfn = XmlTools.getText(root, "//requestFlowName");
		String rspfn = XmlTools.getText(root, "//responseFlowName");

		ProtocolMappingManager.getInstance().registerFlowMapping(id, reqfn, rspfn);
	}

	public RetStatus addProtocol(String id) {

		RetStatus status = new RetStatus(ProtocolServer.class
				+ ":addProtocol");
		try {
			// The console publishes the file and calls at once: take it from ZooKeeper now
			// rather than wait for the notify's refresh.
			TerminalConfigFactory.refreshConfig();
			File f = null;
			// The protocol directory wins when both hold the file; the error message names only
			// the protocol-directory path.
			File f1 = new File(getRootPath(), id + ".xml");
			File f2 = new File(getRouterPath(), id + ".xml");
			if(f1.exists()){
				f = f1;
			}else if(f2.exists()){
				f = f2;
			}
			if(!f1.exists() && !f2.exists()){
				StringBuilder sb = new StringBuilder();
				sb.append("load protocol [").append(id).append("] error,file [").append(f1.getAbsolutePath())
					.append("] is not exists");			
				status.setErrorFlag(sb.toString(), null);
				return status;
			}
			// A failure inside loadOneProtocolServer reaches the catch below as "start error".
			loadOneProtocolServer(id, f);

		} catch (Exception e) {
			// The stack trace also goes to standard error.
			status.setErrorFlag("start error", e);
			e.printStackTrace();
			return status;
		}
		status.setSuccessFlag("start ok");
		return status;
	}

	public RetStatus deleteProtocol(String id) {

		RetStatus status = new RetStatus(ProtocolServer.class
				+ ":deleteProtocol");

		try {
			// The config is dropped first; only when that succeeds is the file removed, and only
			// from the protocol directory, not router/adapter.
			ProtocolConfigManager.getInstance().deleteConfig(id);
		} catch (Exception e) {

			status.setErrorFlag("start error", e);

			return status;
		}
		// its file goes too, so the next start does not load it again
		return ServiceBean.deleteFile(status, getRootPath(), id + ".xml");
	}

	public RetStatus stopProtocol(String id) {
		RetStatus status = new RetStatus(ProtocolServer.class
				+ ":stopProtocol");

		// When no connector comes back for id, the stop call throws a NullPointerException, which
		// ends in the error status.
		IConnector conn = ProtocolConfigManager.getInstance().getRuntimeConnector(id);

		try {
			conn.stop();

		} catch (Exception e) {

			status.setErrorFlag("error", e);

			return status;
		}
		status.setSuccessFlag("ok");
		return status;

	}

	public RetStatus startProtocol(String id) {
		RetStatus status = new RetStatus(ProtocolServer.class
				+ ":startProtocol");

		// As in stopProtocol, the connector is looked up on each call.
		IConnector conn = ProtocolConfigManager.getInstance().getRuntimeConnector(id);

		try {
			conn.start();

		} catch (Exception e) {
			status.setErrorFlag("error", e);
			return status;
		}
		status.setSuccessFlag("ok");
		return status;

	}

	public static void main(String[] args) {
		// Protocol definitions load before the protocol files.
		ProtocolDefinitionManager.getInstance().loadFromLocal();
		ProtocolServer server = new ProtocolServer();
		server.loadAllProtocolServer();
		
	}

	@Override
	public RetStatus addProtocolType(String id) {
		// A new ProtocolType per call; it reloads the whole definition file whatever id is.
		return new ProtocolType().addProtocolType(id);
	}

	@Override
	public RetStatus deleteProtocolType(String id) {
		return new ProtocolType().deleteProtocolType(id);
	}

	/**
	 * The message is "name: configImpl,parserImpl,connectorImpl".
	 */
	@Override
	public RetStatus queryProtocolType(String id) {
		RetStatus status = new RetStatus(ProtocolServer.class
				+ ":queryProtocolType");
		String[] d = ProtocolDefinitionManager.getInstance().getDefinition(id);
		// null means the type is not registered in ProtocolDefinitionManager.
		if (d == null) {
			status.setErrorFlag("protocol type [" + id + "] is not loaded", null);
		} else {
			status.setSuccessFlag(id + ": " + d[0] + "," + d[1] + "," + d[2]);
		}
		return status;
	}

	/**
	 * One line per loaded protocol type, as in queryProtocolType.
	 */
	@Override
	public RetStatus queryAllProtocolType() {
		RetStatus status = new RetStatus(ProtocolServer.class
				+ ":queryAllProtocolType");
		StringBuilder sb = new StringBuilder();
		for (String name : ProtocolDefinitionManager.getInstance().getDefinitionNames()) {
			// Each line reuses queryProtocolType; no loaded types gives an empty success message.
			sb.append(queryProtocolType(name).getMsg()).append("\n");
		}
		status.setSuccessFlag(sb.toString());
		return status;
	}

	@Override
	public RetStatus updateProtocolType() {
		return new ProtocolType().updateProtocolType();
	}
}
