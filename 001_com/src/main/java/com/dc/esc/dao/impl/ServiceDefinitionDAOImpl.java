/*
 * Spring repository for ServiceDefinition entities, which inherits all its data access from
 * HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ServiceDefinition;

import org.springframework.stereotype.Repository;

@Repository
public class ServiceDefinitionDAOImpl extends HibernateDAO<ServiceDefinition, String>{

}
