/*
 * Spring repository for Permission entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.Permission;

import org.springframework.stereotype.Repository;

@Repository
public class PermissionDAOImpl extends HibernateDAO<Permission, String>{
	
}
