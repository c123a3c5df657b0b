package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.AdapterFlow;

import org.springframework.stereotype.Repository;

/**
 * 
 * 适配器流
 *
 */
@Repository
public class AdapterFlowDaoImpl extends HibernateDAO<AdapterFlow, String>{

}
