/*
 * Transactional Spring service for ServiceIdentifyMode entities that adds no queries. getDAO hands
 * the injected ServiceIdentifyModelDAOImpl to the AbstractBaseService operations it inherits.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.ServiceIdentifyModelDAOImpl;
import com.dc.esc.entity.ServiceIdentifyMode;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ServiceIdentifyModelServiceImpl extends AbstractBaseService<ServiceIdentifyMode, String>{
	
	@Autowired
	private ServiceIdentifyModelDAOImpl serviceIdentifyModelDAO;
	
	@Override
	public HibernateDAO<ServiceIdentifyMode, String> getDAO() {
		return serviceIdentifyModelDAO;
	}

}
