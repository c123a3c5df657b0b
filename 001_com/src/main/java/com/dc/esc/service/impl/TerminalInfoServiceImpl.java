/*
 * Spring-managed, transactional service for TerminalInfo entities keyed by String. Its only code
 * returns the autowired TerminalInfoDaoImpl from getDAO, the override its AbstractBaseService
 * parent declares.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.TerminalInfoDaoImpl;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TerminalInfoServiceImpl extends AbstractBaseService<TerminalInfo, String>{

 	@Autowired
	TerminalInfoDaoImpl terminalInfoDao;
	
	@Override
    public HibernateDAO<TerminalInfo, String> getDAO() {
    	return terminalInfoDao;
    }
}
