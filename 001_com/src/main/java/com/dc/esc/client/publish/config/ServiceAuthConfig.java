package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ServiceAuthConfig implements IPublishBean{
	private String id;
	private String name;
	private List<ServiceAuthBean> services=new ArrayList<ServiceAuthBean>();
	/**
	 * One service grant; all values are kept as strings and written unchanged as attributes.
	 */
	private class ServiceAuthBean{
		String serviceId;
		String valid;
		String packageMode;
		String versionNo;
		String dataRouter;
		public ServiceAuthBean(String serviceId,String packageMode
				,String versionNo,String dataRouter,String valid){
			this.packageMode=packageMode;
			this.versionNo=versionNo;
			this.serviceId=serviceId;
			this.dataRouter=dataRouter;
			this.valid=valid;
		}
		public String getServiceId() {
			return serviceId;
		}
		public void setServiceId(String serviceId) {
			this.serviceId = serviceId;
		}
		public String getValid() {
			return valid;
		}
		public void setValid(String valid) {
			this.valid = valid;
		}

		public String getPackageMode() {
			return packageMode;
		}
		public void setPackageMode(String packageMode) {
			this.packageMode = packageMode;
		}
		public String getVersionNo() {
			return versionNo;
		}
		public void setVersionNo(String versionNo) {
			this.versionNo = versionNo;
		}
		public String getDataRouter() {
			return dataRouter;
		}
		public void setDataRouter(String dataRouter) {
			this.dataRouter = dataRouter;
		}
	}
	public ServiceAuthConfig(String id,String name){
		this.id=id;
		this.name=name;
	}
	/**
	 * Note the argument order: valid comes last, after dataRouter. Each call adds a grant, even
	 * when the same serviceId is given again.
	 */
	public void addServiceBean(String serviceId,String packageMode
			,String version,String dataRouter,String valid){
		ServiceAuthBean sb=new ServiceAuthBean(serviceId,packageMode,version,dataRouter,valid);
		services.add(sb);
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String asXml(){
		return toDocument().asXML();
	}
	public Document toDocument(){
		Document document=DocumentHelper.createDocument();
		Element root=document.addElement("Authoritys");
		Element consumer=root.addElement("consumer");
		consumer.addAttribute("id", id);
		consumer.addAttribute("name", name);
		for(ServiceAuthBean service:services){
			Element serviceEle=consumer.addElement("service");
			serviceEle.addAttribute("serviceId", service.getServiceId());
			// The stored versionNo is written under the attribute name serviceVersion.
			serviceEle.addAttribute("serviceVersion", service.getVersionNo());
			serviceEle.addAttribute("packageMode", service.getPackageMode());
			serviceEle.addAttribute("dataRouter", service.getDataRouter());
			serviceEle.addAttribute("valid", service.getValid());
		}
		return document;
	}
	@Override
	public String getPublishData() {
		return toDocument().asXML();
	}
	@Override
	public String getPublishId() {
		// One node per consumer system.
		return id;
	}
}
