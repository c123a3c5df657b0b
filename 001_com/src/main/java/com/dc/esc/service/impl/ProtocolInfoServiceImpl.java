/*
 * Spring service for ProtocolInfo entities with String ids. It adds no methods; getDAO passes the
 * autowired ProtocolInfoDaoImpl to the inherited AbstractBaseService operations, and
 * @Transactional wraps its public methods in transactions.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.ProtocolInfoDaoImpl;
import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProtocolInfoServiceImpl extends AbstractBaseService<ProtocolInfo, String> {

	@Autowired
	ProtocolInfoDaoImpl protocolInfoDao;
	
	@Override
	public HibernateDAO<ProtocolInfo, String> getDAO() {
		return protocolInfoDao;
	}

}
