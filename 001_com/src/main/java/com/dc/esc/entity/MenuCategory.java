/*
 * Maps MENU_CATEGORY with only its key, filled by Hibernate's uuid generator on save. No other
 * column of the table is mapped, so any others are never read or written.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Category grouping menu entries.
 */
@Entity
@Table(name = "MENU_CATEGORY")
public class MenuCategory {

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
