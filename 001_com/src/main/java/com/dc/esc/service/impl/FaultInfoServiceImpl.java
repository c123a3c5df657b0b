/*
 * Transactional Spring service for FaultInfo entities keyed by String; every inherited generic
 * operation goes to the autowired FaultInfoDaoImpl that getDAO supplies.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.FaultInfoDaoImpl;
import com.dc.esc.entity.FaultInfo;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FaultInfoServiceImpl extends AbstractBaseService<FaultInfo, String> {

	@Autowired
	FaultInfoDaoImpl faultInfoDao;

	@Override
	public HibernateDAO<FaultInfo, String> getDAO() {
		return faultInfoDao;
	}
}
