/*
 * Transactional Spring service for MsgSendLog records with String ids. All behaviour is inherited
 * from AbstractBaseService, which receives the injected MsgSendLogDaoImpl through the getDAO
 * override.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.MsgSendLogDaoImpl;
import com.dc.esc.entity.MsgSendLog;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MsgSendLogServiceImpl extends AbstractBaseService<MsgSendLog, String>{
	
	@Autowired
	MsgSendLogDaoImpl msgSendLogDao;

	@Override
	public HibernateDAO<MsgSendLog, String> getDAO() {
		return msgSendLogDao;
	}	
	
}
