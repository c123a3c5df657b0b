/*
 * Spring repository for RolePermissionRelation entities, which inherits all its data access from
 * the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.RolePermissionRelation;

import org.springframework.stereotype.Repository;

@Repository
public class RolePermissionRelationDAOImpl extends HibernateDAO<RolePermissionRelation, String>{
	
}
