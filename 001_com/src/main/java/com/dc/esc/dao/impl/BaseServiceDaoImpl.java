package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.BaseService;

import org.springframework.stereotype.Repository;

/** 
* 基础服务配置表
*/
@Repository
public class BaseServiceDaoImpl extends HibernateDAO<BaseService, String> {

}
