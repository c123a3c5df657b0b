/*
 * Maps OPERATION_LOG: one row per console action, recording the module, the operation type, a
 * description, the user and the date, all as strings. Hibernate's uuid generator fills id when the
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
 * Operation a user did in the console, as named by SystemControllerLog.
 */
@Entity
@Table(name = "OPERATION_LOG")
public class OperationLog {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	/**
	 * Module and type are text supplied for each action by the caller. Nothing here limits their
	 * values.
	 */
	@Column(name = "OPT_MODULE")
	private String optModule;
	@Column(name = "OPT_TYPE")
	private String optType;
	@Column(name = "DESCRIPTION")
	private String description;
	@Column(name = "OPT_USER")
	private String optUser;
	/**
	 * Date stored as text. Sorting on this column orders by string, which follows time order only
	 * when every row uses one fixed-width format.
	 */
	@Column(name = "OPT_DATE")
	private String optDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOptModule() {
		return optModule;
	}

	public void setOptModule(String optModule) {
		this.optModule = optModule;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
