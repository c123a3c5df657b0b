/*
 * Transactional Spring service for ServiceInfo entities that adds no methods. It only supplies the
 * injected ServiceInfoDaoImpl through getDAO, so all behaviour comes from AbstractBaseService.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.ServiceInfoDaoImpl;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务
 */
@Service
@Transactional
public class ServiceInfoServiceImpl extends
        AbstractBaseService<ServiceInfo, String> {
    @Autowired
    ServiceInfoDaoImpl serviceInfoDao;

    @Override
    public HibernateDAO<ServiceInfo, String> getDAO() {
        return serviceInfoDao;
    }
}
