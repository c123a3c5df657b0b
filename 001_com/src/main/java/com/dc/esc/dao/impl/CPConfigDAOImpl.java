/*
 * Spring repository for CPConfig entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.CPConfig;

import org.springframework.stereotype.Repository;

@Repository
public class CPConfigDAOImpl extends HibernateDAO<CPConfig, String> {
	
}
