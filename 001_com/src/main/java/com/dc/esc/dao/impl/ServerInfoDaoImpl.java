/*
 * Spring repository for ServerInfo entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ServerInfo;

import org.springframework.stereotype.Repository;

@Repository
public class ServerInfoDaoImpl extends HibernateDAO<ServerInfo, String>{

}
