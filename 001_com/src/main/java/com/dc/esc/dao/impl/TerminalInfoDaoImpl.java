/*
 * Spring repository for TerminalInfo entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.TerminalInfo;

import org.springframework.stereotype.Repository;

@Repository
public class TerminalInfoDaoImpl extends HibernateDAO<TerminalInfo, String>{

}
