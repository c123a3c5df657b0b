/*
 * Spring repository for MsgLogBak entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.MsgLogBak;

import org.springframework.stereotype.Repository;

@Repository
public class MsgLogBakDaoImpl extends HibernateDAO<MsgLogBak, String>{

}
