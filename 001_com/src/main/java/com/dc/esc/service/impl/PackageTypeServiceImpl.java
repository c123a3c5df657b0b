/*
 * Transactional Spring service for PackageType records with String keys. The inherited
 * AbstractBaseService operations do the work, reaching storage through getDAO, which returns the
 * injected PackageTypeDaoImpl.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.PackageTypeDaoImpl;
import com.dc.esc.entity.PackageType;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PackageTypeServiceImpl extends AbstractBaseService<PackageType, String>{
	
	@Autowired
	PackageTypeDaoImpl packageTypeDao;

	@Override
	public HibernateDAO<PackageType, String> getDAO() {
		return packageTypeDao;
	}
}
