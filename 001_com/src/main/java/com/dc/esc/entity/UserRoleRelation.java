/*
 * Maps USER_ROLE_RELATION, one row per pairing of a user with a role. Both ids are plain strings
 * rather than associations, so no existence check, duplicate check or cascading delete comes from
 * this mapping. The row's key is a Hibernate-generated uuid.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Link of a user to a role.
 */
@Entity
@Table(name = "USER_ROLE_RELATION")
public class UserRoleRelation {

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID")
	private String id;
	@Column(name = "USER_ID")
	private String userId;
	@Column(name = "ROLE_ID")
	private String roleId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
