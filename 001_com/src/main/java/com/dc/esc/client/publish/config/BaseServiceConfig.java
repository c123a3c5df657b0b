/*
 * Builds a composite XML document listing base services, with one component per added service and
 * its implementation class.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * @Description:
 * 
 *               <pre>
 * <composite>
 * <component name="whoami" service.type="BASE">
 * <implementation.java class="your class"/>
 * </component>
 * </composite>
 * </pre>
 */
public class BaseServiceConfig implements IPublishBean {

	// 待生成<component>元素的服务集合
	List<ServiceBean> services = new ArrayList<ServiceBean>();

	/**
	 * Every service added here is tagged with service type BASE; name and class are stored as
	 * given.
	 */
	public void addBaseService(String name, String implementsClass) {
		this.services.add(new ServiceBean(name, "BASE", implementsClass));
	}

	public String asXml() {
		return toDocument().asXML();
	}

	/**
	 * Example: addBaseService("whoami", "x.Who") yields a component named whoami with service.type
	 * BASE, which contains implementation.java with class x.Who. Components follow insertion
	 * order, and with no services the result is an empty composite root.
	 */
	public Document toDocument() {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("composite");
		for (ServiceBean service : services) {
			Element s = root.addElement("component");
			s.addAttribute("name", service.getBaseServiceName());
			s.addAttribute("service.type", service.getServiceType());
			Element impljava = s.addElement("implementation.java");
			impljava.addAttribute("class", service.getBaseServiceClass());
		}
		return document;
	}

	public static void main(String[] args) {
	}

	@Override
	public String getPublishId() {
		return null;
	}

	@Override
	public String getPublishData() {
		// Rebuilds the document on each call; getPublishId returns null, so no id comes with this
		// data.
		return this.toDocument().asXML();
	}
	
	private class ServiceBean {
		private String baseServiceName;
		private String serviceType;
		private String baseServiceClass;
		public ServiceBean(String baseServiceName, String serviceType, String baseServiceClass) {
			super();
			this.baseServiceName = baseServiceName;
			this.serviceType = serviceType;
			this.baseServiceClass = baseServiceClass;
		}
		public String getBaseServiceName() {
			return baseServiceName;
		}
		public void setBaseServiceName(String baseServiceName) {
			this.baseServiceName = baseServiceName;
		}
		public String getServiceType() {
			return serviceType;
		}
		public void setServiceType(String serviceType) {
			this.serviceType = serviceType;
		}
		public String getBaseServiceClass() {
			return baseServiceClass;
		}
		public void setBaseServiceClass(String baseServiceClass) {
			this.baseServiceClass = baseServiceClass;
		}

	}

}
