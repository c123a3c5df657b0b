/*
 * Maps SERVER_INFO: one address string per server type, keyed by a uuid that Hibernate generates
 * on save.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Address of a server the bus uses, by type (zookeeper, log, flow, monitor, gns, forward,
 * resource).
 */
@Entity
@Table(name = "SERVER_INFO")
public class ServerInfo {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	/**
	 * No uniqueness is declared on SERVER_TYPE, so several rows may share one type.
	 */
	@Column(name = "SERVER_TYPE")
	private String serverType;
	/**
	 * Free text. Splitting out a host or port is left to whoever reads it.
	 */
	@Column(name = "ADDRESS")
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
