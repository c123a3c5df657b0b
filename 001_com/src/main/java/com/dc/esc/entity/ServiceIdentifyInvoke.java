/*
 * Maps SERVICE_IDENTIFY_INVOKE: each row pairs a key that an identification expression can yield
 * with the service and version it selects, under the rule whose invokeId it holds. The row's own
 * key, eid, comes from Hibernate's uuid generator on save.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Candidate of a service identification (invokeId): the key an expression yields and the service
 * it selects.
 */
@Entity
@Table(name = "SERVICE_IDENTIFY_INVOKE")
public class ServiceIdentifyInvoke {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "EID")
	private String eid;
	/**
	 * A plain string, not a mapped association, so removing a ServiceIdentify does not remove
	 * these rows, and nothing checks that the rule exists.
	 */
	@Column(name = "INVOKE_ID")
	private String invokeId;
	/**
	 * The column is INVOKE_KEY but the property is key, so HQL must say key.
	 */
	@Column(name = "INVOKE_KEY")
	private String key;
	@Column(name = "INVOKE_VALUE")
	private String value;
	@Column(name = "INVOKE_VERSION")
	private String version;
	/**
	 * State kept per candidate as text, separate from the rule's own state column.
	 */
	@Column(name = "IDENTIFY_STATE")
	private String identifyState;
	@Column(name = "OPT_USER")
	private String optUser;
	@Column(name = "OPT_DATE")
	private String optDate;

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getInvokeId() {
		return invokeId;
	}

	public void setInvokeId(String invokeId) {
		this.invokeId = invokeId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIdentifyState() {
		return identifyState;
	}

	public void setIdentifyState(String identifyState) {
		this.identifyState = identifyState;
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
