/*
 * Maps ISSUED_INFO, one row per configuration item sent to a terminal. Together, terminalId, type
 * and typeValue say what was issued. versionNo and times hold its version and its time at issue,
 * and systemId holds a system's id, all as strings. Hibernate's uuid generator fills id when the
 * row is saved.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Record of a configuration issued to a terminal: its type (servicereg, serviceauth, protocol,
 * flowcontrol, version, ...), the issued item, and the item's time when it was issued.
 */
@Entity
@Table(name = "ISSUED_INFO")
public class IssuedInfo {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	@Column(name = "TERMINAL_ID")
	private String terminalId;
	/**
	 * The column is ISSUED_TYPE but the property is type, so HQL must say type.
	 */
	@Column(name = "ISSUED_TYPE")
	private String type;
	@Column(name = "TYPE_VALUE")
	private String typeValue;
	@Column(name = "VERSION_NO")
	private String versionNo;
	/**
	 * Time stored as a String. This entity does no parsing or format check.
	 */
	@Column(name = "TIMES")
	private String times;
	@Column(name = "SYSTEM_ID")
	private String systemId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
