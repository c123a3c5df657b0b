/*
 * Maps PACKAGE_MODE: for each package type it records two class names, one used for parsing and
 * one for packing. The names are plain strings, and this entity neither loads those classes nor
 * checks that they exist.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Parser and packer classes of a package type.
 */
@Entity
@Table(name = "PACKAGE_MODE")
public class PackageMode {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	/**
	 * No unique constraint is declared here, so nothing in this mapping stops two rows for the
	 * same package type.
	 */
	@Column(name = "PACKAGE_TYPE")
	private String packageType;
	@Column(name = "PARSER_CLASS")
	private String parserClass;
	@Column(name = "PACKER_CLASS")
	private String packerClass;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public String getParserClass() {
		return parserClass;
	}

	public void setParserClass(String parserClass) {
		this.parserClass = parserClass;
	}

	public String getPackerClass() {
		return packerClass;
	}

	public void setPackerClass(String packerClass) {
		this.packerClass = packerClass;
	}
}
