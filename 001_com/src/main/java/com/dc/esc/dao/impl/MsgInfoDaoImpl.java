/*
 * Spring repository for MsgInfo entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.MsgInfo;

import org.springframework.stereotype.Repository;

@Repository
public class MsgInfoDaoImpl extends HibernateDAO<MsgInfo, String>{

}
