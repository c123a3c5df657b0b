/*
 * Maps SERVICE_DEFINITION: one definition file per service version, with the service's name,
 * several identifying codes, the owning system and where the file lives. Every field is a String,
 * and Hibernate's uuid generator supplies id on save. Nothing here reads or writes the file
 * itself.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Definition file of a service version, published under /metadata. Status "0" not issued, "1"
 * issued, "2" changed since issued.
 */
@Entity
@Table(name = "SERVICE_DEFINITION")
public class ServiceDefinition {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	/**
	 * serviceId, operationId and transId are separate columns, and none is declared unique. A row
	 * is found only by whichever combination a query matches.
	 */
	@Column(name = "SERVICE_ID")
	private String serviceId;
	@Column(name = "SERVICE_NAME")
	private String serviceName;
	@Column(name = "OPERATION_ID")
	private String operationId;
	@Column(name = "TRANS_ID")
	private String transId;
	@Column(name = "VERSION_NO")
	private String versionNo;
	@Column(name = "SYSTEM_ID")
	private String systemId;
	@Column(name = "FILE_NAME")
	private String fileName;
	/**
	 * Location of the definition file as text. This entity does not check that the path exists.
	 */
	@Column(name = "FILE_PATH")
	private String filePath;
	/**
	 * Holds "0", "1" or "2" as text, and is compared with equals rather than as a number.
	 */
	@Column(name = "STATUS")
	private String status;
	/**
	 * Date stored as free text. Ordering by it is textual.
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

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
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
