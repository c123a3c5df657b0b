/*
 * Spring repository for MsgSendLog entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.MsgSendLog;

import org.springframework.stereotype.Repository;

@Repository
public class MsgSendLogDaoImpl extends HibernateDAO<MsgSendLog, String>{

}
