/*
 * Spring repository for RoleMenuRelation entities built on HibernateDAO with String ids;
 * @Transactional makes Spring run its public methods inside transactions.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.RoleMenuRelation;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class RoleMenuRelationDAOImpl extends HibernateDAO<RoleMenuRelation, String>{
	
}
