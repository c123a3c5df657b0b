package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ServiceIdentify;

import org.springframework.stereotype.Repository;

/** 
* 业务识别服务
*/ 
@Repository
public class ServiceIdentifyDAOImpl extends HibernateDAO<ServiceIdentify, String> {
	
}
