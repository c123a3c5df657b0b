/*
 * Spring repository for IssuedInfo entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.IssuedInfo;

import org.springframework.stereotype.Repository;

@Repository
public class IssuedInfoDaoImpl extends HibernateDAO<IssuedInfo, String>{

}
