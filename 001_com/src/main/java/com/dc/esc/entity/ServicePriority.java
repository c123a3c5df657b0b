/*
 * Maps table SERVICE_PRIORITY, where each row ties a terminal and a service name to a priority
 * value. Hibernate generates the key.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "SERVICE_PRIORITY")
public class ServicePriority {
	/**
	 * Hibernate's "uuid" strategy assigns a 32-character hex string on save.
	 */
	@Id
	@GeneratedValue(generator="system-uuid")
	@GenericGenerator(name="system-uuid",strategy="uuid")
	private String id;
	@Column(name = "SERVICE_TERMINAL")
	private String serviceTerminal;
	@Column(name = "SERVICE_NAME")
	private String serviceName;
	/**
	 * Held as text, so sorting on this column compares strings, and "10" sorts before "9".
	 */
	@Column(name = "SERVICE_PRIORITY")
	private String servicePriority;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getServiceTerminal() {
		return serviceTerminal;
	}
	public void setServiceTerminal(String serviceTerminal) {
		this.serviceTerminal = serviceTerminal;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getServicePriority() {
		return servicePriority;
	}
	public void setServicePriority(String servicePriority) {
		this.servicePriority = servicePriority;
	}
}
