/*
 * Transactional Spring service for the com.dc.esc.entity.ProtocolType entity, not the JMX bean of
 * the same simple name. The inherited AbstractBaseService operations use the injected
 * ProtocolTypeDaoImpl returned by getDAO.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.ProtocolTypeDaoImpl;
import com.dc.esc.entity.ProtocolType;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProtocolTypeServiceImpl extends AbstractBaseService<ProtocolType, String> {

	@Autowired
	ProtocolTypeDaoImpl protocolTypeDao;
	
	@Override
	public HibernateDAO<ProtocolType, String> getDAO() {
		return protocolTypeDao;
	}

}
