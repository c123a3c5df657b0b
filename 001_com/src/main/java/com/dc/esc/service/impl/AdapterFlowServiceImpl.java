/*
 * Spring-managed transactional service for AdapterFlow entities keyed by String; each generic
 * operation inherited from AbstractBaseService runs on the autowired AdapterFlowDaoImpl that
 * getDAO returns.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.AdapterFlowDaoImpl;
import com.dc.esc.entity.AdapterFlow;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AdapterFlowServiceImpl extends AbstractBaseService<AdapterFlow, String> {

	@Autowired
	AdapterFlowDaoImpl adapterFlowDao;

	@Override
	public HibernateDAO<AdapterFlow, String> getDAO() {
		return adapterFlowDao;
	}
}
