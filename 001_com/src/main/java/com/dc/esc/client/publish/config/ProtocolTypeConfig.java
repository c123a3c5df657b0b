/*
 * Collects protocol type entries and renders them as a protocols document, one protocol element
 * per entry in insertion order. Each element carries the name as an attribute and the configImpl,
 * parserImpl and connectorImpl class names as child texts. The document is rebuilt on every call,
 * so it always reflects the current list.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ProtocolTypeConfig implements IPublishBean{
	private static final Log log  = LogFactory.getLog(ProtocolTypeConfig.class);
	public class Protocol{
		String name;
		String configImpl;
		String parserImpl;
		String connectorImpl;
		public Protocol(String name, String configImpl, String parserImpl,
				String connectorImpl) {
			this.name = name;
			this.configImpl = configImpl;
			this.parserImpl = parserImpl;
			this.connectorImpl = connectorImpl;
		}
		
	}
	/**
	 * Appended to in call order; duplicate names are kept as separate entries.
	 */
	List<Protocol> protocols = new ArrayList<Protocol> ();
	public void addProtocol(String name, String configImpl, String parserImpl,
			String connectorImpl) {
		Protocol p = new Protocol(name, configImpl, parserImpl, connectorImpl);
		protocols.add(p);
	}
	@Override
	public String getPublishId() {
		// This bean has no publish id and always returns null.
		return null;
	}
	@Override
	public String getPublishData() {
		
		return toDocument().asXML();
	}
	/**
	 * With no protocols added, the output is just an empty protocols root.
	 */
	public Document toDocument(){
		Document document=DocumentHelper.createDocument();
		Element root=document.addElement("protocols");
		for(Protocol p : protocols){
			Element pe = root.addElement("protocol");
			pe.addAttribute("name", p.name);
			Element configImpl=pe.addElement("configImpl");
			configImpl.setText(p.configImpl);
			Element parserImpl=pe.addElement("parserImpl");
			parserImpl.setText(p.parserImpl);
			Element connectorImpl=pe.addElement("connectorImpl");
			connectorImpl.setText(p.connectorImpl);
		}
		
		return document;
	}
}
