/*
 * Maps table PROTOCOL_TYPE, where each row pairs a protocol type code with the names of the
 * classes that implement, parse and handle that protocol, plus a short access-type name and a
 * description. The class names are plain text. Resolving them into classes is left to code outside
 * this entity. Hibernate generates the key.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "PROTOCOL_TYPE")
public class ProtocolType {

	/**
	 * Set by Hibernate's "uuid" strategy on save, so it is a 32-character hex string, and it is
	 * null before persisting.
	 */
	@Id
    @GeneratedValue(generator="system-uuid")
	@GenericGenerator(name="system-uuid",strategy="uuid")
	private String id; //协议类型ID
	/**
	 * Not a key and not declared unique here, so the mapping allows two rows with the same code.
	 */
	@Column(name = "PROTOCOL_TYPE")
	private String protocolType;    //类型标识、协议类型简码、调用服务需指定
	/**
	 * Stored only as text. Nothing in this class checks that the named class exists or can be
	 * loaded.
	 */
	@Column(name = "PROTOCOL_IMPLCLASS")
	private String protocolImplClass;      //协议实现类
	@Column(name = "PROTOCOL_PARSECLASS")
	private String protocolParseClass;     //协议解析类
	@Column(name = "PROTOCOL_HANDLECLASS")
	private String protocolHandleClass;    //协议处理类
	@Column(name = "PROTOCOL_CLASS")
	private String protocolClass;      //协议类
    /**
     * Free text in the column; the comment lists example values, but the mapping does not enforce
     * them.
     */
    @Column(name = "PROTOCOL_TYPENAME")
    private String protocolTypeName;  //对接方式简称 H5/WEBSERVICE/SOCKET/HTTP/JMS
    @Column(name = "PROTOCOL_TYPEDESC")
    private String protocolTypeDesc;   //对接方式描述

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProtocolType() {
		return protocolType;
	}
	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}
	public String getProtocolImplClass() {
		return protocolImplClass;
	}
	public void setProtocolImplClass(String protocolImplClass) {
		this.protocolImplClass = protocolImplClass;
	}
	public String getProtocolParseClass() {
		return protocolParseClass;
	}
	public void setProtocolParseClass(String protocolParseClass) {
		this.protocolParseClass = protocolParseClass;
	}
	public String getProtocolHandleClass() {
		return protocolHandleClass;
	}
	public void setProtocolHandleClass(String protocolHandleClass) {
		this.protocolHandleClass = protocolHandleClass;
	}
	public String getProtocolClass() {
		return protocolClass;
	}
	public void setProtocolClass(String protocolClass) {
		this.protocolClass = protocolClass;
	}
	public String getProtocolTypeName() {
		return protocolTypeName;
	}
	public void setProtocolTypeName(String protocolTypeName) {
		this.protocolTypeName = protocolTypeName;
	}
	public String getProtocolTypeDesc() {
		return protocolTypeDesc;
	}
	public void setProtocolTypeDesc(String protocolTypeDesc) {
		this.protocolTypeDesc = protocolTypeDesc;
	}
}
