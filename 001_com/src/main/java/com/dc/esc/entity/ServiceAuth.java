/*
 * Maps SERVICE_AUTH: one row per consumer system allowed to call a service version. The version is
 * named by serviceCode, transId and versionNo, and the row also records the package type the
 * consumer uses. status and lastTime are plain strings, and Hibernate's uuid generator fills id
 * when a row is saved.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Authorisation of a consumer (channel) system to call a service version. Status "0" not issued,
 * "1" issued.
 */
@Entity
@Table(name = "SERVICE_AUTH")
public class ServiceAuth {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	/**
	 * Id of the consumer system, the calling side of the authorisation.
	 */
	@Column(name = "CHANNEL_SYSTEM")
	private String channelSystem;
	@Column(name = "SERVICE_CODE")
	private String serviceCode;
	@Column(name = "TRANS_ID")
	private String transId;
	@Column(name = "VERSION_NO")
	private String versionNo;
	/**
	 * Package type as text. It is not linked to PackageMode by any mapping here.
	 */
	@Column(name = "PACKAGE_TYPE")
	private String packageType;
	/**
	 * Holds "0" or "1" as text. Compare it with equals.
	 */
	@Column(name = "STATUS")
	private String status;
	/**
	 * Time kept as free text, with no format enforced by this entity.
	 */
	@Column(name = "LAST_TIME")
	private String lastTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelSystem() {
		return channelSystem;
	}

	public void setChannelSystem(String channelSystem) {
		this.channelSystem = channelSystem;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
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

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
