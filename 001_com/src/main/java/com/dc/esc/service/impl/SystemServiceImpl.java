/*
 * Transactional Spring service for SystemInfo entities that declares no queries. It gives the
 * inherited AbstractBaseService operations the injected SystemDaoImpl through getDAO.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.SystemDaoImpl;
import com.dc.esc.entity.SystemInfo;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统
 */
@Service
@Transactional
public class SystemServiceImpl extends
        AbstractBaseService<SystemInfo, String> {
    @Autowired
    SystemDaoImpl systemDao;

    @Override
    public HibernateDAO<SystemInfo, String> getDAO() {
        return systemDao;
    }
}
