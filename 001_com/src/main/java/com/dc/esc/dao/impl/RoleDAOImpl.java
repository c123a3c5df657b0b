/*
 * Spring repository for Role entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.Role;

import org.springframework.stereotype.Repository;

@Repository
public class RoleDAOImpl extends HibernateDAO<Role, String>{
	
}
