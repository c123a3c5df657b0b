/*
 * Spring service for PackageMode entities keyed by String. It only supplies the autowired
 * PackageModeDaoImpl through getDAO to the inherited AbstractBaseService operations, which run
 * under class-level @Transactional.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.PackageModeDaoImpl;
import com.dc.esc.entity.PackageMode;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PackageModeServiceImpl extends AbstractBaseService<PackageMode, String>{
	
	@Autowired
	PackageModeDaoImpl packageModeDao;

	@Override
	public HibernateDAO<PackageMode, String> getDAO() {
		return packageModeDao;
	}
}
