/*
 * Spring service for MsgLog entities with String ids. getDAO gives the inherited
 * AbstractBaseService operations the injected MsgLogDaoImpl, and @Transactional wraps the bean's
 * public methods in transactions.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.MsgLogDaoImpl;
import com.dc.esc.entity.MsgLog;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MsgLogServiceImpl extends AbstractBaseService<MsgLog, String>{
	
	@Autowired
	MsgLogDaoImpl msgLogDao;

	@Override
	public HibernateDAO<MsgLog, String> getDAO() {
		return msgLogDao;
	}
}
