/*
 * Maps one row of table PROTOCOL_INFO, which describes a protocol message: how it is accessed, its
 * mode and type, the ids of its request and response messages, its package type, the owning
 * system, an adapter flow id and the message content. Every field is a private String with plain
 * accessors, and Hibernate generates the key.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="PROTOCOL_INFO")
public class ProtocolInfo {

	/**
	 * Filled by Hibernate's "uuid" strategy with a 32-character hex string on save, so the id is
	 * null until the entity is persisted.
	 */
	@Id
    @GeneratedValue(generator="system-uuid")
	@GenericGenerator(name="system-uuid",strategy="uuid")
	private String id;
	@Column(name="PROTOCOL_ACCESS_TYPE")
	private String protocolAccessType; //对接方式
	@Column(name="PROTOCOL_NAME")
	private String protocolName;   //报文名称
	@Column(name="PROTOCOL_MODE")
	private String protocolMode;  //协议类型
	/**
	 * Holds a text id. Nothing in this entity links it to another table, so any matching value has
	 * to be kept consistent by the code that writes it.
	 */
	@Column(name="PROTOCOL_TYPE_ID")
	private String protocolTypeId;     //协议类型
	@Column(name="CLIENT_PROTOCOLID")
	private String clientProtocolId;    //请求报文ID
	@Column(name="SERVER_PROTOCOLID")
	private String serverProtocolId;   //响应报文ID
	@Column(name="PACKAGE_TYPE")
	private String packageType;    //封包方式
	@Column(name="SYSTEM_ID")
	private String systemId;
	@Column(name="ADAPTER_FLOWID")
    private String adapterFlowId;   //解析适配器流程
	/**
	 * Kept as a String, so this class imposes no time format. Sorting or comparing the column
	 * works on text.
	 */
	@Column(name="LAST_TIME")
	private String lastTime;
	/**
	 * The length of 1024 sizes the column only when the schema is generated. Nothing here checks
	 * the length at runtime, so a longer value is left for the database to accept or reject.
	 */
	@Column(name="PROTOCOL_CONTEXT", length=1024)
	private String protocolContext;//报文内容
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProtocolAccessType() {
		return protocolAccessType;
	}
	public void setProtocolAccessType(String protocolAccessType) {
		this.protocolAccessType = protocolAccessType;
	}
	public String getProtocolName() {
		return protocolName;
	}
	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}
	public String getProtocolMode() {
		return protocolMode;
	}
	public void setProtocolMode(String protocolMode) {
		this.protocolMode = protocolMode;
	}
	public String getProtocolTypeId() {
		return protocolTypeId;
	}
	public void setProtocolTypeId(String protocolTypeId) {
		this.protocolTypeId = protocolTypeId;
	}
	public String getClientProtocolId() {
		return clientProtocolId;
	}
	public void setClientProtocolId(String clientProtocolId) {
		this.clientProtocolId = clientProtocolId;
	}
	public String getPackageType() {
		return packageType;
	}
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
	public String getSystemId() {
		return systemId;
	}
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	public String getAdapterFlowId() {
		return adapterFlowId;
	}
	public void setAdapterFlowId(String adapterFlowId) {
		this.adapterFlowId = adapterFlowId;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getServerProtocolId() {
		return serverProtocolId;
	}
	public void setServerProtocolId(String serverProtocolId) {
		this.serverProtocolId = serverProtocolId;
	}
	public String getProtocolContext() {
		return protocolContext;
	}
	public void setProtocolContext(String protocolContext) {
		this.protocolContext = protocolContext;
	}
}
