/*
 * Transactional Spring service for MsgLogBak records keyed by String; the inherited operations use
 * msgLogBakDao through getDAO.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.MsgLogBakDaoImpl;
import com.dc.esc.dao.impl.MsgLogDaoImpl;
import com.dc.esc.entity.MsgLog;
import com.dc.esc.entity.MsgLogBak;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MsgLogBakServiceImpl extends AbstractBaseService<MsgLogBak, String>{
	
	@Autowired
	MsgLogBakDaoImpl msgLogBakDao;
	
	@Autowired
	MsgLogDaoImpl msgLogDao;	

	@Override
	public HibernateDAO<MsgLogBak, String> getDAO() {
		return msgLogBakDao;
	}

	public HibernateDAO<MsgLog, String> getMsgLogDAO() {
		return msgLogDao;
	}
		
	/**
	 * Saves a MsgLog, not a MsgLogBak, through the second DAO. This lets one service write both
	 * tables inside its class-level transaction when called through the Spring proxy.
	 */
	public void saveEntity(MsgLog entity) {
		getMsgLogDAO().save(entity);
	}
	
}
