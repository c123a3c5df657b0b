/*
 * Spring repository for ZooKeeperClient entities, which inherits all its data access from
 * HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.ZooKeeperClient;

import org.springframework.stereotype.Repository;

@Repository
public class ZooKeeperClientDaoImpl extends HibernateDAO<ZooKeeperClient, String> {
	
}
