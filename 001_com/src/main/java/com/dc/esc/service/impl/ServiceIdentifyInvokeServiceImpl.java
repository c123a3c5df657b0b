/*
 * Transactional Spring service for ServiceIdentifyInvoke entities with no methods of its own. It
 * only gives the inherited AbstractBaseService operations the injected
 * ServiceIdentifyInvokeDAOImpl through getDAO.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.ServiceIdentifyInvokeDAOImpl;
import com.dc.esc.entity.ServiceIdentifyInvoke;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ServiceIdentifyInvokeServiceImpl extends AbstractBaseService<ServiceIdentifyInvoke, String>{
	@Autowired
	private ServiceIdentifyInvokeDAOImpl serviceIdentifyinvokeDAO;
	
	@Override
    public HibernateDAO<ServiceIdentifyInvoke, String> getDAO() {
        return serviceIdentifyinvokeDAO;
    }
	 
}
