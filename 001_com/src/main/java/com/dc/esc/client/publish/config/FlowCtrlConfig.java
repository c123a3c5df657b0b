/*
 * Builds the flow-control XML for one system. flowItem elements carry consumer, provider,
 * terminal, service and max_num values, and servicePrivder elements describe provider services.
 * The system id passed to the constructor is returned as the publish id, and each getPublishData
 * call regenerates the XML from the two lists.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class FlowCtrlConfig implements IPublishBean {
	/**
	 * 系统id
	 */
	private String systemId;
	/**
	 * String name,<br>
	 * String description,<br>
	 * String cons_sys_code,<br>
	 * String prvd_sys_code,<br>
	 * String prvd_tmnl_code,<br> String service_id,<br> String max_num
	 */
	private List<FlowItem> flowItems = new ArrayList<FlowItem>();
	/**
	 * String name,<br>
	 * String description,<br>
	 * String prvd_sys_code,<br>
	 * String service_id,<br>
	 */
	private List<ServicePrivder> servicePrivders = new ArrayList<ServicePrivder>();

	/**
	 * All values, including max_num, are kept as strings and written to the XML unchanged; nothing
	 * is validated or parsed.
	 */
	public void addFlowItem(String name, String description, String cons_sys_code, String prvd_sys_code, String prvd_tmnl_code, String service_id, String max_num) {
		FlowItem fi = new FlowItem(name, description, cons_sys_code, prvd_sys_code, prvd_tmnl_code, service_id, max_num);
		this.flowItems.add(fi);
	}

	public void addServicePrivder(String name, String description, String prvd_sys_code, String service_id) {
		ServicePrivder sp = new ServicePrivder(name, description, prvd_sys_code, service_id);
		this.servicePrivders.add(sp);
	}

	public String asXml() {
		return toDocument().asXML();
	}

	/**
	 * All flowItem elements come first, then all servicePrivder elements, whatever order the add
	 * methods were called in. Example: adding a provider and then an item still yields flowItem
	 * before servicePrivder under the flows root.
	 */
	public org.dom4j.Document toDocument() {
		Document document = DocumentHelper.createDocument();

		Element root = document.addElement("flows");
		for (FlowItem flowItem : flowItems) {
			Element fi = root.addElement("flowItem");
			fi.addAttribute("name", flowItem.name);
			fi.addAttribute("description", flowItem.description);
			// Attribute names copy the underscore field names; a null value leaves that attribute
			// off.
			fi.addAttribute("cons_sys_code", flowItem.cons_sys_code);
			fi.addAttribute("prvd_sys_code", flowItem.prvd_sys_code);
			fi.addAttribute("prvd_tmnl_code", flowItem.prvd_tmnl_code);
			fi.addAttribute("service_id", flowItem.service_id);
			fi.addAttribute("max_num", flowItem.max_num);
		}

		// An empty list adds nothing, so with both lists empty the document is a bare flows
		// element.
		for (ServicePrivder servicePrivder : servicePrivders) {
			Element sp = root.addElement("servicePrivder");
			sp.addAttribute("name", servicePrivder.name);
			sp.addAttribute("description", servicePrivder.description);
			sp.addAttribute("prvd_sys_code", servicePrivder.prvd_sys_code);
			sp.addAttribute("service_id", servicePrivder.service_id);
		}
		return document;
	}

	private class FlowItem {
		String name;
		String description;
		String cons_sys_code;
		String prvd_sys_code;
		String prvd_tmnl_code;
		String service_id;
		String max_num;

		public FlowItem(String name, String description, String cons_sys_code, String prvd_sys_code, String prvd_tmnl_code, String service_id, String max_num) {
			super();
			this.name = name;
			this.description = description;
			this.cons_sys_code = cons_sys_code;
			this.prvd_sys_code = prvd_sys_code;
			this.prvd_tmnl_code = prvd_tmnl_code;
			this.service_id = service_id;
			this.max_num = max_num;
		}

	}

	private class ServicePrivder {
		String name;
		String description;
		String prvd_sys_code;
		String service_id;

		public ServicePrivder(String name, String description, String prvd_sys_code, String service_id) {
			super();
			this.name = name;
			this.description = description;
			this.prvd_sys_code = prvd_sys_code;
			this.service_id = service_id;
		}
	}

	@Override
	public String getPublishData() {
		return this.asXml();
	}

	@Override
	public String getPublishId() {
		return this.systemId;
	}

	/**
	 * Only getPublishId reads systemId; it does not appear in the XML.
	 */
	public FlowCtrlConfig(String systemId) {
		super();
		this.systemId = systemId;
	}

}
