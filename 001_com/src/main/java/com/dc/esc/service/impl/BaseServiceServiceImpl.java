/*
 * Transactional Spring service for BaseService entities with String ids; every inherited generic
 * operation is carried out by the autowired BaseServiceDaoImpl returned from getDAO.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.BaseServiceDaoImpl;
import com.dc.esc.entity.BaseService;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BaseServiceServiceImpl extends AbstractBaseService<BaseService, String> {

	@Autowired
	BaseServiceDaoImpl baseServiceDao;

	@Override
	public HibernateDAO<BaseService, String> getDAO() {
		return baseServiceDao;
	}
}
