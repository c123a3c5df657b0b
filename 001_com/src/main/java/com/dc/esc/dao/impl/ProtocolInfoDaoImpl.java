/*
 * Spring repository for ProtocolInfo entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ProtocolInfo;

import org.springframework.stereotype.Repository;

@Repository
public class ProtocolInfoDaoImpl extends HibernateDAO<ProtocolInfo, String>{

}
