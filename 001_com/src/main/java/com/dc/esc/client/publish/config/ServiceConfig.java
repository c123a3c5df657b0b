/*
 * Holds the routing settings of one service and renders them as a service document, with one child
 * element per setting in a fixed order. The versions are written as a list with a default
 * attribute. The document is rebuilt on each call from the current field values, and the service
 * id doubles as the publish id.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ServiceConfig implements IPublishBean{
	private String serviceId;
	private String adapterName;
	private String url;
	private String serviceName;
	private String system;
	private String packageMode;
	private String priority;
	private String className;
	private String adapter;
	private String isGNS;
	/**
	 * Kept in call order, with duplicates allowed; each entry becomes one version element.
	 */
	List<String> versions=new ArrayList<String>();
	private String defaultVersion;
	private List<ServiceBean> services=new ArrayList<ServiceBean>();
	private List<Attributes> attributes = new ArrayList<Attributes>();
	public ServiceConfig(String serviceId, String adapterName,
			String url, String serviceName,String system,String packageMode
			,String priority,String className,String adapter,String isGNS){
		this.serviceId=serviceId;
		this.adapterName=adapterName;
		this.url=url;
		this.serviceName=serviceName;
		this.system=system;
		this.packageMode=packageMode;
		this.priority=priority;
		this.className=className;
		this.adapter=adapter;
		this.isGNS=isGNS;
	}
	private class ServiceBean{
		String id;
		String flag;
		public ServiceBean(String id,String flag){
			this.id=id;
			this.flag=flag;
		}
	}
	private class Attributes{
		String owner = null;
		String key = null;
		String value = null;
		public Attributes(String owner, String key, String value){
			this.owner = owner;
			this.key = key;
			this.value= value;
		}
	} 
	public void addService(String id,String flag){
		ServiceBean sb=new ServiceBean(id,flag);
		services.add(sb);
	}
	/**
	 * Only the first extra argument is taken as the default, and a later call that passes one
	 * overwrites it. For example, addVersion("1.0") followed by addVersion("2.0","2.0") gives
	 * versions 1.0 and 2.0 with default 2.0. A call that passes no default leaves the earlier one
	 * in place.
	 */
	public void addVersion(String versionNo,String ... defaultVersion){
		versions.add(versionNo);
		if(defaultVersion.length>0){
			this.defaultVersion=defaultVersion[0];	
		}
	}
	public void addAttributes(String owner, String key, String value){
		Attributes attr = new Attributes(owner, key,value);
		attributes.add(attr);
	}
	public String asXml(){
		return toDocument().asXML();
	}
	public Document toDocument(){
		Document document=DocumentHelper.createDocument();
		Element root=document.addElement("service");
		Element serviceid=root.addElement("serviceid");
		serviceid.setText(serviceId);
		Element servicename = root.addElement("servicename");
		servicename.setText(serviceName);
		Element system = root.addElement("system");
		system.setText(this.system);
		Element packageMode = root.addElement("packageMode");
		packageMode.setText(this.packageMode);
		// className is written under the element name class.
		Element classNode = root.addElement("class");
		classNode.setText(className);
		// adapterName fills the adapterFlow element, while the separate adapter field fills the
		// adapter element further down.
		Element adapter = root.addElement("adapterFlow");
		adapter.setText(adapterName);
		Element urlNode = root.addElement("url");
		urlNode.setText(url);
		Element priorityNode = root.addElement("priority");
		priorityNode.setText(priority);
		Element vers = root.addElement("versions");
		// Written as the default attribute of versions; it is the value set by the last addVersion
		// call that passed one.
		vers.addAttribute("default", defaultVersion);
		for(String ver : versions){
			Element v = vers.addElement("version");
			v.setText(ver);
		}
		Element adapterNode = root.addElement("adapter");
		adapterNode.setText(this.adapter);
		Element isGNSNode = root.addElement("isGNS");
		isGNSNode.setText(isGNS);
		
		return document;
	}
	@Override
	public String getPublishData() {
		return toDocument().asXML();
	}
	@Override
	public String getPublishId() {
		return serviceId;
	} 
}
