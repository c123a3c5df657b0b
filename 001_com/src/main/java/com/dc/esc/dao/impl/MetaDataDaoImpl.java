package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.MetaData;

import org.springframework.stereotype.Repository;

/**
 * 元数据
 * 
 */
@Repository
public class MetaDataDaoImpl extends HibernateDAO<MetaData, String>{

}
