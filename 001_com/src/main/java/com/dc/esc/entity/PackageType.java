/*
 * Maps table PACKAGE_TYPE, a lookup row keyed by its package type code that carries a mode and a
 * description.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "PACKAGE_TYPE")
public class PackageType {

	/**
	 * The type code is itself the primary key and is not generated, so the caller assigns it, and
	 * each code can appear only once.
	 */
	@Id
	@Column(name = "PACKAGE_TYPE")
	private String packageType;
	@Column(name = "PACKAGE_MODE")
	private String packageMode;
	@Column(name = "DESCRIPTION")
	private String description;

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public String getPackageMode() {
		return packageMode;
	}

	public void setPackageMode(String packageMode) {
		this.packageMode = packageMode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
