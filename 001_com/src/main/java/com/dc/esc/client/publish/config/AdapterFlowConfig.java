/*
 * Collects services and owner/key/value attributes for one adapter and serializes them as a flows
 * XML document whose publish id is the adapter name.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AdapterFlowConfig implements IPublishBean {
	private String adapterName = null;
	private List<ServiceBean> services = new ArrayList<ServiceBean>();
	private List<Attributes> attributes = new ArrayList<Attributes>();

	/**
	 * @param adapterName
	 */
	public AdapterFlowConfig(String adapterName) {
		this.adapterName = adapterName;
	}

	public void addService(String id, String flag) {
		ServiceBean sb = new ServiceBean(id, flag);
		this.services.add(sb);
	}

	public void addAttributes(String owner, String key, String value) {
		Attributes attr = new Attributes(owner, key, value);
		this.attributes.add(attr);
	}

	public String asXml() {
		return toDocument().asXML();
	}

	/**
	 * Builds a new document on each call from the current lists. It holds one flow element named
	 * after the adapter and one service element per added service in insertion order. A single
	 * attributes element is always present, even when no attribute was added, and duplicates are
	 * kept as separate elements.
	 */
	public org.dom4j.Document toDocument() {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("flows");
		Element flow = root.addElement("flow");
		flow.addAttribute("name", this.adapterName);
		for (ServiceBean service : services) {
			Element s = flow.addElement("service");
			s.addAttribute("id", service.id);
			// The flag is written under the attribute name forcedExec.
			s.addAttribute("forcedExec", service.flag);
		}
		Element attrs = flow.addElement("attributes");
		for (Attributes attr : attributes) {
			Element a = attrs.addElement("attribute");
			a.addAttribute("owner", attr.owner);
			a.addAttribute("key", attr.key);
			a.addAttribute("value", attr.value);
		}
		return document;
	}

	private class ServiceBean {
		String id;
		String flag;

		public ServiceBean(String id, String flag) {
			this.id = id;
			this.flag = flag;
		}
	}

	private class Attributes {
		String owner = null;
		String key = null;
		String value = null;

		public Attributes(String owner, String key, String value) {
			this.owner = owner;
			this.key = key;
			this.value = value;
		}
	}

	@Override
	public String getPublishId() {
		return this.adapterName;
	}

	@Override
	public String getPublishData() {
		return this.asXml();
	}
}
