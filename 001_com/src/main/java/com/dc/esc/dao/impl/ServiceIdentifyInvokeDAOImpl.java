package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ServiceIdentifyInvoke;

import org.springframework.stereotype.Repository;

/** 
* 业务识别调用关系
*/ 
@Repository
public class ServiceIdentifyInvokeDAOImpl extends HibernateDAO<ServiceIdentifyInvoke, String> {
	
	
}
