/*
 * A mutable bean with sixteen fields, fifteen Strings and one list, each reached through a getter
 * and setter pair so frameworks can read and fill it by property name. No setter validates its
 * value, and every field starts null.
 */
package com.dc.esc.vo;

import com.dc.esc.entity.ServiceIdentifyInvoke;

import java.util.List;

/**
 * Row of the service identification lists, and one identification with its candidates
 * (resultList) when the identification XML is built.
 */
public class ServiceIdentifyVO {

	private String protocolName;
	private String expression;
	private String model;
	private String type;
	private String optUser;
	/**
	 * Kept as text, so any date formatting happens before the value is set.
	 */
	private String optDate;
	private String invokeId;
	private String character;
	private String state;
	private String key;
	private String value;
	private String identifyState;
	private String version;
	private String eid;
	private String systemId;
	/**
	 * The setter keeps the caller's list itself and the getter returns that same list, so a change
	 * made on either side shows through on the other.
	 */
	private List<ServiceIdentifyInvoke> resultList;

	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getInvokeId() {
		return invokeId;
	}

	public void setInvokeId(String invokeId) {
		this.invokeId = invokeId;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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

	public String getIdentifyState() {
		return identifyState;
	}

	public void setIdentifyState(String identifyState) {
		this.identifyState = identifyState;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public List<ServiceIdentifyInvoke> getResultList() {
		return resultList;
	}

	public void setResultList(List<ServiceIdentifyInvoke> resultList) {
		this.resultList = resultList;
	}
}
