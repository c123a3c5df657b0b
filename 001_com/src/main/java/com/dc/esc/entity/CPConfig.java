/*
 * Maps one row of CP_CONFIG to plain string properties, with no logic beyond getters and setters.
 * Every column is a String, including status and the operation date, so any ordering or comparison
 * of them is textual. Hibernate fills the id from its uuid generator when a new row is saved.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Pack and unpack configuration of a service version: two files published under /metadata, for a
 * provider or a consumer system. Status "0" not issued, "1" issued, "2" changed since issued.
 */
@Entity
@Table(name = "CP_CONFIG")
public class CPConfig {

	/**
	 * Primary key from the Hibernate "uuid" strategy registered as system-uuid. Hibernate assigns
	 * it when an entity with no id is first saved.
	 */
	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	@Column(name = "SERVICE_ID")
	private String serviceId;
	@Column(name = "VERSION_NO")
	private String versionNo;
	/**
	 * The column is CP_TYPE but the property is type, so HQL queries must say type while plain SQL
	 * uses CP_TYPE.
	 */
	@Column(name = "CP_TYPE")
	private String type;
	@Column(name = "MODEL")
	private String model;
	@Column(name = "SYSTEM_ID")
	private String systemId;
	@Column(name = "FILE_NAME")
	private String fileName;
	@Column(name = "FILE_PATH")
	private String filePath;
	/**
	 * Path of the second of the two files, in its own column, so each path can be read or replaced
	 * without touching the other.
	 */
	@Column(name = "FILE_PATH2")
	private String filePath2;
	/**
	 * Holds "0", "1" or "2" as text. Compare it with equals, not == or as a number.
	 */
	@Column(name = "STATUS")
	private String status;
	/**
	 * Date kept as text in whatever form the caller writes. Nothing here parses or checks it.
	 */
	@Column(name = "OPT_DATE")
	private String optDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath2() {
		return filePath2;
	}

	public void setFilePath2(String filePath2) {
		this.filePath2 = filePath2;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOptDate() {
		return optDate;
	}

	public void setOptDate(String optDate) {
		this.optDate = optDate;
	}
}
