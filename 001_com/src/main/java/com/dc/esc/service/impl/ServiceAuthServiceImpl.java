/*
 * Transactional Spring service for the com.dc.esc.entity.ServiceAuth entity, which is distinct
 * from the JMX bean named ServiceAuth. The inherited AbstractBaseService operations use the
 * injected ServiceAuthDaoImpl that getDAO returns.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.ServiceAuthDaoImpl;
import com.dc.esc.entity.ServiceAuth;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ServiceAuthServiceImpl extends AbstractBaseService<ServiceAuth, String> {

	@Autowired
	ServiceAuthDaoImpl serviceAuthDao;
	
	@Override
	public HibernateDAO<ServiceAuth, String> getDAO() {
		return serviceAuthDao;
	}
}
