/*
 * Spring repository for ServiceAuth entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ServiceAuth;

import org.springframework.stereotype.Repository;

@Repository
public class ServiceAuthDaoImpl extends HibernateDAO<ServiceAuth, String>{

}
