/*
 * Spring repository for LoadBalance entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.LoadBalance;

import org.springframework.stereotype.Repository;

@Repository
public class LoadBalanceDaoImpl extends HibernateDAO<LoadBalance, String>{

}
