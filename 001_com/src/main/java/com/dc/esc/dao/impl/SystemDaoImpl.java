/*
 * Spring repository for SystemInfo entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.SystemInfo;

import org.springframework.stereotype.Repository;

@Repository
public class SystemDaoImpl extends HibernateDAO<SystemInfo, String>{

}
