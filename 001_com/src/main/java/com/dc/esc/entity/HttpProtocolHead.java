/*
 * Maps a row of HTTP_PROTOCOL_HEAD: one header name and value attached to a protocol, with
 * headType telling request headers from response headers. All fields are plain strings, and
 * Hibernate's uuid generator fills id when a new row is saved.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * HTTP header of a protocol (protocolId holds the protocol name), of type request or response.
 */
@Entity
@Table(name = "HTTP_PROTOCOL_HEAD")
public class HttpProtocolHead {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	/**
	 * Lookups must match this column against the protocol's name, not against a generated key.
	 */
	@Column(name = "PROTOCOL_ID")
	private String protocolId;
	@Column(name = "HEAD_NAME")
	private String headName;
	@Column(name = "HEAD_VALUE")
	private String headValue;
	/**
	 * Free text that is not checked here. It holds the request or response kind.
	 */
	@Column(name = "HEAD_TYPE")
	private String headType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;
	}

	public String getHeadName() {
		return headName;
	}

	public void setHeadName(String headName) {
		this.headName = headName;
	}

	public String getHeadValue() {
		return headValue;
	}

	public void setHeadValue(String headValue) {
		this.headValue = headValue;
	}

	public String getHeadType() {
		return headType;
	}

	public void setHeadType(String headType) {
		this.headType = headType;
	}
}
