/*
 * Provides the generic AbstractBaseService operations for MsgSendLogBak entities keyed by String.
 * Its only wiring is getDAO returning the autowired MsgSendLogBakDaoImpl, and its public methods
 * run in Spring-managed transactions.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.MsgSendLogBakDaoImpl;
import com.dc.esc.entity.MsgSendLogBak;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MsgSendLogBakServiceImpl extends AbstractBaseService<MsgSendLogBak, String>{
	
	@Autowired
	MsgSendLogBakDaoImpl msgSendLogBakDao;

	@Override
	public HibernateDAO<MsgSendLogBak, String> getDAO() {
		return msgSendLogBakDao;
	}	
	
}
