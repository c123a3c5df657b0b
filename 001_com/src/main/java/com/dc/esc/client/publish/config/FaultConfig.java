/*
 * Collects fault type/key pairs and serializes them as a faults XML document with one fault
 * element for each pair.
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
 * <fault type="ESC-9201" key="ESC-9201"/>
 *  
       字段说明：
       faults:故障信息类图标;
       fault:故障;
       type:故障类型;
       key:故障编码;
 */
public class FaultConfig implements IPublishBean {

	public List<FaultBean> faultBeans = new ArrayList<FaultBean>();

	public void addFault(String type, String key) {
		faultBeans.add(new FaultBean(type, key));
	}

	public String asXml() {
		return toDocument().asXML();
	}

	/**
	 * Faults appear in insertion order and duplicates are kept. A null type or key leaves that
	 * attribute off, since dom4j ignores attributes with null values.
	 */
	public Document toDocument() {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("faults");
		for (FaultBean f : faultBeans) {
			Element fault = root.addElement("fault");
			fault.addAttribute("type", f.getType());
			fault.addAttribute("key", f.getKey());
		}
		return document;
	}

	@Override
	public String getPublishData() {
		// Builds fresh XML on each call; the publish id is null.
		return this.toDocument().asXML();
	}

	@Override
	public String getPublishId() {
		return null;
	}
	
	private class FaultBean{
		private String type;
		private String key;
		
		public FaultBean(String type, String key) {
			super();
			this.type = type;
			this.key = key;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		
		
	}

}
