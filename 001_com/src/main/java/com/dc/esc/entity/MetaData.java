/*
 * Maps META_DATA, keyed by metaDataId. That key has no generator, so the caller must set it before
 * saving, and saving two items with the same id collides on the primary key.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Metadata item, keyed by its metadata id.
 */
@Entity
@Table(name = "META_DATA")
public class MetaData {

	@Id
	@Column(name = "META_DATA_ID")
	private String metaDataId;
	@Column(name = "ATTR_NAME")
	private String attrName;
	@Column(name = "DATA_TYPE")
	private String dataType;
	/**
	 * Length and scale are kept as strings. Code that treats them as numbers must parse them and
	 * cope with an empty or non-numeric value.
	 */
	@Column(name = "DATA_LENGTH")
	private String dataLength;
	@Column(name = "DATA_SCALE")
	private String dataScale;

	public String getMetaDataId() {
		return metaDataId;
	}

	public void setMetaDataId(String metaDataId) {
		this.metaDataId = metaDataId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataLength() {
		return dataLength;
	}

	public void setDataLength(String dataLength) {
		this.dataLength = dataLength;
	}

	public String getDataScale() {
		return dataScale;
	}

	public void setDataScale(String dataScale) {
		this.dataScale = dataScale;
	}
}
