/*
 * Transactional Spring service for IssuedInfo entities with String keys; each inherited generic
 * operation runs on the autowired IssuedInfoDaoImpl that getDAO hands back.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.IssuedInfoDaoImpl;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class IssuedInfoServiceImpl extends AbstractBaseService<IssuedInfo, String> {

	@Autowired
	IssuedInfoDaoImpl issuedInfoDao;

	@Override
	public HibernateDAO<IssuedInfo, String> getDAO() {
		return issuedInfoDao;
	}
}
