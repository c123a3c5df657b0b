/*
 * Spring-managed transactional service for HttpProtocolHead entities keyed by String; every
 * generic operation inherited from AbstractBaseService is carried out by the autowired
 * HttpProtocolHeadDaoImpl that getDAO returns.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.HttpProtocolHeadDaoImpl;
import com.dc.esc.entity.HttpProtocolHead;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class HttpProtocolHeadServiceImpl extends AbstractBaseService<HttpProtocolHead, String> {

	@Autowired
	HttpProtocolHeadDaoImpl httpProtocolHeadDao;

	@Override
	public HibernateDAO<HttpProtocolHead, String> getDAO() {
		return httpProtocolHeadDao;
	}
}
