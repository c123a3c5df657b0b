/*
 * Maps ESC_ROLE with only a generated uuid key, assigned by Hibernate on save. No other column is
 * mapped, so other ESC_ROLE columns are neither loaded nor saved through this class.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Role of the console's users.
 */
@Entity
@Table(name = "ESC_ROLE")
public class Role {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
