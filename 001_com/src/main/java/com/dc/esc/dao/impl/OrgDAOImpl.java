/*
 * Spring repository for Organization entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.Organization;

import org.springframework.stereotype.Repository;

@Repository
public class OrgDAOImpl extends HibernateDAO<Organization, String>{
	
}
