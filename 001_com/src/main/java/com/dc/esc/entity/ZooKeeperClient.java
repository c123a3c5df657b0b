/*
 * Maps ZOOKEEPER_CLIENT: the user-given instance id as key, plus the registry's ip and port. The
 * port is a string, so code that connects must parse it and cope with a non-numeric value.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Address of a ZooKeeper registry, keyed by the instance id the user gives.
 */
@Entity
@Table(name = "ZOOKEEPER_CLIENT")
public class ZooKeeperClient {

	@Id
	@Column(name = "INSTANCE_ID")
	private String instanceId;
	@Column(name = "IP")
	private String ip;
	@Column(name = "PORT")
	private String port;

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
