/*
 * Spring repository for OperationLog entities, which inherits all its data access from
 * HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.OperationLog;

import org.springframework.stereotype.Repository;

@Repository
public class OperationLogDAOImpl extends HibernateDAO<OperationLog, String>{
	
}
