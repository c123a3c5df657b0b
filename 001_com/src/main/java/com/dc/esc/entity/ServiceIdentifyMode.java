/*
 * Maps SERVICE_IDENTIFY_MODE, keyed by model with no generator, so the caller supplies the key.
 * This entity changes no case, so callers must lower-case the model before saving and before
 * lookups. Otherwise a mixed-case value is stored as a separate key.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Identification model, kept in lower case, and the class that generates it.
 */
@Entity
@Table(name = "SERVICE_IDENTIFY_MODE")
public class ServiceIdentifyMode {

	@Id
	@Column(name = "MODEL")
	private String model;
	/**
	 * Class name held as text. Nothing here loads or checks it.
	 */
	@Column(name = "MODE_GENERATOR")
	private String modeGenerator;
	@Column(name = "REMARK")
	private String remark;
	@Column(name = "OPT_USER")
	private String optUser;
	@Column(name = "OPT_DATE")
	private String optDate;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModeGenerator() {
		return modeGenerator;
	}

	public void setModeGenerator(String modeGenerator) {
		this.modeGenerator = modeGenerator;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOptUser() {
		return optUser;
	}

	public void setOptUser(String optUser) {
		this.optUser = optUser;
	}

	public String getOptDate() {
		return optDate;
	}

	public void setOptDate(String optDate) {
		this.optDate = optDate;
	}
}
