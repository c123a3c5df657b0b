/*
 * Spring-managed transactional service for LoadBalance entities keyed by String; every generic
 * operation it inherits is run by the autowired LoadBalanceDaoImpl from getDAO.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.LoadBalanceDaoImpl;
import com.dc.esc.entity.LoadBalance;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LoadBalanceServiceImpl extends AbstractBaseService<LoadBalance, String> {

	@Autowired
	LoadBalanceDaoImpl loadBalanceDao;

	@Override
	public HibernateDAO<LoadBalance, String> getDAO() {
		return loadBalanceDao;
	}
}
