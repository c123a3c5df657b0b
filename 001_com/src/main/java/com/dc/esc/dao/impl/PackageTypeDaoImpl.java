package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.PackageType;

import org.springframework.stereotype.Repository;

/** 
* 业务服包类型表
*/ 
@Repository
public class PackageTypeDaoImpl extends HibernateDAO<PackageType, String> {

}
