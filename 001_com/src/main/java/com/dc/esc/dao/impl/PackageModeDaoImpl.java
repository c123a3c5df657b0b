package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.PackageMode;

import org.springframework.stereotype.Repository;

/** 
* 业务服包模式表
*/ 
@Repository
public class PackageModeDaoImpl extends HibernateDAO<PackageMode, String> {

}
