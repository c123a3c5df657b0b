package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ServicePriority;

import org.springframework.stereotype.Repository;

/** 
* 服务优先级配置表
*/ 
@Repository
public class ServicePriorityDaoImpl extends HibernateDAO<ServicePriority, String> {

}
