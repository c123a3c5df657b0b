/*
 * Maps one row of table SERVICE_INFO: a service's id, owning system, description, implementing
 * class, adapter flow, input and output protocol ids, version, package type, registration address,
 * status and the GNS flag. The name, priority and token fields are transient, so JPA neither loads
 * nor saves them, and they hold only what other code sets on the instance in memory. Every
 * accessor is a plain get or set.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SERVICE_INFO")
public class ServiceInfo {
	/**
	 * Assigned by the caller, since no generator is declared, and each service id can appear only
	 * once.
	 */
	@Id
	@Column(name = "SERVICE_ID")
    private String serviceId;
	@Column(name = "SERVICE_SYSTEM")
    private String serviceSystem;
	@Column(name = "SERVICE_DESC")
    private String serviceDesc;
	@Column(name = "SERVICE_CLASS")
    private String serviceClass;
	@Column(name = "ADAPTERFLOW_ID")
    private String adapterFlowId;           //入参流程ID
	/**
	 * The field name omits "In", but it maps to the input protocol column and is paired with
	 * protocolIdOut.
	 */
	@Column(name = "PROTOCOL_ID_IN")
    private String protocolId;
	@Column(name = "VERSION_NO")
    private String versionNo;
	@Column(name = "PACKAGE_TYPE")
    private String packageType;             //入参封包模式
	@Column(name = "SERVICE_REGURL")
    private String serviceRegUrl;		    //平台部署服务类所在的服务器，即调用者
	/**
	 * Transient, so the value is lost when the entity is reloaded from the database.
	 */
	@Transient
    private String serviceName;
	@Column(name = "PROTOCOL_ID_OUT")
    private String protocolIdOut;           //出参协议ID
	/**
	 * Stored as a String, so it carries no time type or format here.
	 */
	@Column(name = "LAST_TIME")
    private String lastTime;
	@Column(name = "STATUS")
    private String status;
	/**
	 * Transient like serviceName. It is not read from table SERVICE_PRIORITY by this mapping, and
	 * it stays null until code sets it.
	 */
	@Transient
	private String servicePriority;
	/**
	 * Also transient, so the token flag exists only in memory.
	 */
	@Transient
    private String flowToken; //用于判断是否需要token，1需要，0不需要
	/**
	 * A String flag with no fixed set of values in this class.
	 */
	@Column(name = "ISGNS")
    private String isGNS;   //失败时是否需要发起检核
	
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getServiceSystem() {
		return serviceSystem;
	}
	public void setServiceSystem(String serviceSystem) {
		this.serviceSystem = serviceSystem;
	}
	public String getServiceDesc() {
		return serviceDesc;
	}
	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}
	public String getServiceClass() {
		return serviceClass;
	}
	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}
	public String getAdapterFlowId() {
		return adapterFlowId;
	}
	public void setAdapterFlowId(String adapterFlowId) {
		this.adapterFlowId = adapterFlowId;
	}
	public String getProtocolId() {
		return protocolId;
	}
	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;
	}
	public String getVersionNo() {
		return versionNo;
	}
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
	public String getPackageType() {
		return packageType;
	}
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
	public String getServiceRegUrl() {
		return serviceRegUrl;
	}
	public void setServiceRegUrl(String serviceRegUrl) {
		this.serviceRegUrl = serviceRegUrl;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getProtocolIdOut() {
		return protocolIdOut;
	}
	public void setProtocolIdOut(String protocolIdOut) {
		this.protocolIdOut = protocolIdOut;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getServicePriority() {
		return servicePriority;
	}
	public void setServicePriority(String servicePriority) {
		this.servicePriority = servicePriority;
	}
	public String getFlowToken() {
		return flowToken;
	}
	public void setFlowToken(String flowToken) {
		this.flowToken = flowToken;
	}
	public String getIsGNS() {
		return isGNS;
	}
	public void setIsGNS(String isGNS) {
		this.isGNS = isGNS;
	}
	
	
}
