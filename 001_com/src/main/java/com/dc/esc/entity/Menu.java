/*
 * Maps ESC_MENU with only a uuid key, which Hibernate generates when a new row is saved. No other
 * column is mapped, so any further ESC_MENU columns are neither read nor written.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Menu entry of the console.
 */
@Entity
@Table(name = "ESC_MENU")
public class Menu {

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
