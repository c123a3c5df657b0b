/*
 * Transactional Spring service for ServicePriority entities with no methods of its own. It exposes
 * the injected ServicePriorityDaoImpl through getDAO for the operations inherited from
 * AbstractBaseService.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.ServicePriorityDaoImpl;
import com.dc.esc.entity.ServicePriority;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务优先级服务实现类
 */
@Service
@Transactional
public class ServicePriorityServiceImpl
    extends AbstractBaseService<ServicePriority, String> {

    @Autowired
    ServicePriorityDaoImpl servicePriorityDao;
    
    @Override
    public HibernateDAO<ServicePriority, String> getDAO() {
        return servicePriorityDao;
    }
}
