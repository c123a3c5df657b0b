/*
 * Reads protocolDefinition.xml under the terminal's config root. The static loadAllProtocolType
 * registers each protocol in ProtocolDefinitionManager, and ProtocolServer calls it before loading
 * protocol files. The add, delete and update operations all ignore id and go to
 * updateProtocolType, which has ProtocolDefinitionManager reload the whole file.
 */
package com.dc.esc.jmx.bean;

import com.dc.esb.container.protocol.ProtocolDefinitionManager;
import com.dc.esc.client.terminal.Terminal;

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class ProtocolType implements ProtocolTypeMBean{
	
	private static final Log log = LogFactory.getLog(ProtocolType.class);
	
	/**
	 * Set in the constructor and read only through the getter; the load methods call getRootPath()
	 * themselves.
	 */
	private String protocolTypeConfig = null;
	
	public ProtocolType() {
		setProtocolTypeConfig(getRootPath());
	}
	
	public static String getRootPath(){
		String root = null;
		try {
			root = Terminal.getInstance().getConfigRoot();
		} catch (Exception e) {
			log.error(e, e);
			// A root of conf gives conf/common/protocolDefinition.xml; without a root the path is
			// relative to the working directory.
			root = "." + File.separator + "esc_conf";
		}
		return root + File.separator + "common" + File.separator + "protocolDefinition.xml";
	}

	public static void loadAllProtocolType(){
		SAXReader reader = new SAXReader();
		try {
			// A missing file or bad XML ends in the outer catch: logged, nothing registered.
			Document doc = reader.read(getRootPath());
			doc.getRootElement();
			// Each protocol needs a name attribute and configImpl, parserImpl and connectorImpl
			// children; one that misses any is logged and skipped, and the rest are registered.
			List<Node> list = doc.selectNodes("//protocols//protocol");
			for(Node node: list){
				try {
					String protocolName = node.selectSingleNode("@name").getText();
					String configImpl = node.selectSingleNode("configImpl").getText();
					String parserImpl = node.selectSingleNode("parserImpl").getText();
					String connectorImpl = node.selectSingleNode("connectorImpl").getText();
					ProtocolDefinitionManager.getInstance().registerDefinition(
							protocolName, configImpl, parserImpl, connectorImpl);
				} catch (Exception e) {
					log.error("protocol definition error: " + node.asXML(), e);
				}
			}
		} catch (Exception e) {
			log.error(e, e);
		}
	}

	/**
	 * id is not used: the whole file is reloaded.
	 */
	@Override
	public RetStatus addProtocolType(String id) {
		return updateProtocolType();
	}

	@Override
	public RetStatus deleteProtocolType(String id) {
		return updateProtocolType();
	}

	public RetStatus updateProtocolType(String id) {
		return updateProtocolType();
	}

	public RetStatus updateProtocolType() {
		RetStatus status = new RetStatus(ProtocolServer.class
				+ ":updateProtocolType");

		try {

			ProtocolDefinitionManager.getInstance().loadFromLocal(getRootPath());
			// Success reads "start ok" for every operation that reaches here.
			status.setSuccessFlag("start ok");
		} catch (Exception e) {
			status.setErrorFlag("update error", e);
		}
		return status;
	}
	
	public String getProtocolTypeConfig() {
		return protocolTypeConfig;
	}

	public void setProtocolTypeConfig(String protocolTypeConfig) {
		this.protocolTypeConfig = protocolTypeConfig;
	}
}
