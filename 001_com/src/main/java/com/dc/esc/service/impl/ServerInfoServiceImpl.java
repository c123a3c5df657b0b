/*
 * Spring service for ServerInfo records keyed by String. The generic operations come from
 * AbstractBaseService, which reaches storage through getDAO returning the autowired
 * ServerInfoDaoImpl, and the class-level @Transactional covers the public methods.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.ServerInfoDaoImpl;
import com.dc.esc.entity.ServerInfo;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ServerInfoServiceImpl extends AbstractBaseService<ServerInfo, String> {

	@Autowired
	ServerInfoDaoImpl serverInfoDao;
	
	@Override
	public HibernateDAO<ServerInfo, String> getDAO() {
		return serverInfoDao;
	}

}
