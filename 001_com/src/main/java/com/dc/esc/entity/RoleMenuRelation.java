/*
 * Maps ROLE_MENU_RELATION, one row per pairing of a role with a menu entry. Both ids are plain
 * strings rather than mapped associations, so nothing here checks that either row exists, stops a
 * pair from being repeated, or cascades deletes.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Link of a role to a menu entry.
 */
@Entity
@Table(name = "ROLE_MENU_RELATION")
public class RoleMenuRelation {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	@Column(name = "ROLE_ID")
	private String roleId;
	@Column(name = "MENU_ID")
	private String menuId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
}
