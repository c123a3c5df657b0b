/*
 * Spring repository for ServiceInfo entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ServiceInfo;

import org.springframework.stereotype.Repository;

@Repository
public class ServiceInfoDaoImpl extends HibernateDAO<ServiceInfo, String>{

}
