/*
 * Maps SERVICE_IDENTIFY, one identification rule per protocol, named by protocolName. Its key,
 * invokeId, is the value that ServiceIdentifyInvoke rows hold in their own invokeId column, which
 * ties each candidate to its rule. All fields are strings.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Service identification of a protocol: static or dynamic, with its model, expression and encoding.
 * State "0" not issued, "1" issued.
 */
@Entity
@Table(name = "SERVICE_IDENTIFY")
public class ServiceIdentify {

	/**
	 * The primary key is mapped to INVOKE_ID rather than ID. Hibernate fills it from the uuid
	 * generator when the rule is first saved.
	 */
	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "INVOKE_ID")
	private String invokeId;
	@Column(name = "PROTOCOL_NAME")
	private String protocolName;
	/**
	 * The column is IDENTIFY_TYPE but the property is type, so HQL queries use type.
	 */
	@Column(name = "IDENTIFY_TYPE")
	private String type;
	@Column(name = "MODEL")
	private String model;
	@Column(name = "EXPRESSION")
	private String expression;
	/**
	 * Encoding name kept as a String rather than a Charset, so an unknown name is not caught by
	 * this entity.
	 */
	@Column(name = "IDENTIFY_CHARACTER")
	private String character;
	@Column(name = "OPT_USER")
	private String optUser;
	@Column(name = "OPT_DATE")
	private String optDate;
	/**
	 * Text "0" or "1". Compare it with equals.
	 */
	@Column(name = "STATE")
	private String state;

	public String getInvokeId() {
		return invokeId;
	}

	public void setInvokeId(String invokeId) {
		this.invokeId = invokeId;
	}

	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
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

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
