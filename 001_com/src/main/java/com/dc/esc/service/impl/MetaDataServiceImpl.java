/*
 * Spring service for MetaData entities with String keys. CRUD behaviour comes from
 * AbstractBaseService, and getDAO hands it the injected MetaDataDaoImpl. The class-level
 * @Transactional runs the bean's public methods in transactions.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.MetaDataDaoImpl;
import com.dc.esc.entity.MetaData;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MetaDataServiceImpl extends AbstractBaseService<MetaData, String> {

	@Autowired
	MetaDataDaoImpl metaDataDao;

	@Override
	public HibernateDAO<MetaData, String> getDAO() {
		return metaDataDao;
	}

}
