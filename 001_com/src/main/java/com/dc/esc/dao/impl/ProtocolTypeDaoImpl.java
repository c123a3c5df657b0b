/*
 * Spring repository for ProtocolType entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ProtocolType;

import org.springframework.stereotype.Repository;

@Repository
public class ProtocolTypeDaoImpl extends HibernateDAO<ProtocolType, String>{

}
