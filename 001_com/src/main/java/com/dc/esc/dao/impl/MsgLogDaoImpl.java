/*
 * Spring repository for MsgLog entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.MsgLog;

import org.springframework.stereotype.Repository;

@Repository
public class MsgLogDaoImpl extends HibernateDAO<MsgLog, String>{

}
