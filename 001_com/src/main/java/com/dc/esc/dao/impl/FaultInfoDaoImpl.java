/*
 * Spring repository for FaultInfo entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.FaultInfo;

import org.springframework.stereotype.Repository;

@Repository
public class FaultInfoDaoImpl extends HibernateDAO<FaultInfo, String>{

}
