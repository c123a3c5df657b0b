/*
 * Collects service priority entries and renders them as a prioritys document. Each entry becomes
 * one service element with four attributes, in insertion order. The tree is rebuilt on each call,
 * and this bean always returns a null publish id.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 优先级配置
 */
public class ServicePriorConfig implements IPublishBean{
	private List<ServicePriority> servicePrioritys=new ArrayList<ServicePriority>();
	/**
	 * Each call adds an entry; nothing is merged or deduplicated.
	 */
	public void addServicePriority(String name,String description,String serviceId,String level){
		ServicePriority sp=new ServicePriority(name,description,serviceId,level);
		servicePrioritys.add(sp);
	}
	private class ServicePriority{
		String name;
		String description;
		String serviceId;
		String level;
		public ServicePriority(String name,String description,String serviceId,String level){
			this.name=name;
			this.description=description;
			this.serviceId=serviceId;
			this.level=level;
		}
	}
	public String asXml(){
		return toDocument().asXML();
	}
	/**
	 * With no entries, the output is an empty prioritys root.
	 */
	public Document toDocument(){
		Document document=DocumentHelper.createDocument();
		Element root=document.addElement("prioritys");
		for(ServicePriority servicePriority:servicePrioritys){
			Element sp=root.addElement("service");
			sp.addAttribute("name", servicePriority.name);
			sp.addAttribute("description", servicePriority.description);
			sp.addAttribute("prvd_sys_code", servicePriority.serviceId);
			sp.addAttribute("service_id", servicePriority.level);
		}
		return document;
	}
	@Override
	public String getPublishData() {
		return asXml();
	}
	@Override
	public String getPublishId() {
		return null;
	}
}
