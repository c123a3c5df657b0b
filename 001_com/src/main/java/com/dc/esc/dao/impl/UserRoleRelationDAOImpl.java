/*
 * Spring repository for UserRoleRelation entities that adds a bulk delete of one user's role links
 * on top of HibernateDAO.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.UserRoleRelation;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;

@Repository
public class UserRoleRelationDAOImpl extends HibernateDAO<UserRoleRelation, String>{
	
	/**
	 * The statement is run as native SQL through createSQLQuery, so it names the database table
	 * and column directly.
	 */
	private static final String DEL_HQL_RELATION = "delete  from USER_ROLE_RELATION where USER_ID=?";

	/**
	 * Binds the id to the single positional parameter at index 0 and deletes every matching row
	 * through the current session.
	 */
	public void deleteRelation (String id) {

		Session session = getSession();
		SQLQuery delquery = session.createSQLQuery(DEL_HQL_RELATION);
		delquery.setParameter(0, id);
		delquery.executeUpdate();
	}
}
