/*
 * Maps one row of table SYSTEM_INFO: a system's id, its Chinese name, its type, an operation date
 * and a description. All fields are private and have plain accessors.
 */
package com.dc.esc.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SYSTEM_INFO")
public class SystemInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Assigned by the caller, since there is no generator, and each system id is unique as the
	 * primary key.
	 */
	@Id
	@Column(name = "SYSTEM_ID")
	private String systemId;    			//10编码,用户唯一标识码
	@Column(name = "SYSTEM_CHINESE_NAME")
	private String sysChineseName;
	@Column(name = "SYSTEM_TYPE")
	private String systemType;    			//10请求系统类型：provider, consumer,arbiter
	private Date operDate;
	@Column(name = "SYSTEM_DESC")
	private String sysDesc;
	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getSysChineseName() {
		return sysChineseName;
	}

	public void setSysChineseName(String sysChineseName) {
		this.sysChineseName = sysChineseName;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public Date getOperDate() {
		return operDate;
	}

	public void setOperDate(Date operDate) {
		this.operDate = operDate;
	}

	public String getSysDesc() {
		return sysDesc;
	}

	public void setSysDesc(String sysDesc) {
		this.sysDesc = sysDesc;
	}
}
