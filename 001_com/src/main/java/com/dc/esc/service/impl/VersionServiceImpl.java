/*
 * Spring-managed, transactional service for Version entities keyed by String. It only returns the
 * autowired VersionDaoImpl from getDAO, the override declared by its AbstractBaseService parent.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.VersionDaoImpl;
import com.dc.esc.entity.Version;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VersionServiceImpl extends AbstractBaseService<Version, String> {

	@Autowired
	VersionDaoImpl versionDao;
	
	@Override
    public HibernateDAO<Version, String> getDAO() {
    	return versionDao;
    }
}
