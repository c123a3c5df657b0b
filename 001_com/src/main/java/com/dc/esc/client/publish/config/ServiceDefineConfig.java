/*
 * Publishes, under a service id, the raw text given to addMetaData exactly as passed. Until that
 * text is set, the publish data is null.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

public class ServiceDefineConfig implements IPublishBean{
	private String serviceId;
	private String context;
	public ServiceDefineConfig(String serviceId){
		this.serviceId=serviceId;
	}
	public void addMetaData(String context){
		this.context=context;
	}
	public String asXml(){
		return context;
	}
	public Document toDocument(){
		return DocumentHelper.createDocument();
	}
	@Override
	public String getPublishData() {
		return asXml();
	}
	@Override
	public String getPublishId() {
		return serviceId;
	}
}
