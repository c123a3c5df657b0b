package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ServiceIdentifyMode;

import org.springframework.stereotype.Repository;

/** 
* 业务识别模式
*/ 
@Repository
public class ServiceIdentifyModelDAOImpl extends HibernateDAO<ServiceIdentifyMode, String> {
	
}
