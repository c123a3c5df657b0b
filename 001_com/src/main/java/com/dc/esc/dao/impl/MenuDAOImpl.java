/*
 * Spring repository for Menu entities built on HibernateDAO; @Transactional makes Spring run its
 * public methods inside transactions.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.Menu;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class MenuDAOImpl extends HibernateDAO<Menu, String>{
	
}
