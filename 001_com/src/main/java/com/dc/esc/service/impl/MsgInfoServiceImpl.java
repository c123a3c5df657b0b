/*
 * Transactional Spring service for MsgInfo records keyed by String. It adds no logic of its own:
 * the inherited AbstractBaseService operations go through getDAO, which returns the autowired
 * MsgInfoDaoImpl.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.MsgInfoDaoImpl;
import com.dc.esc.entity.MsgInfo;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MsgInfoServiceImpl extends AbstractBaseService<MsgInfo, String> {

	@Autowired
	MsgInfoDaoImpl msgInfoDao;
	
	@Override
	public HibernateDAO<MsgInfo, String> getDAO() {
		return msgInfoDao;
	}

}
