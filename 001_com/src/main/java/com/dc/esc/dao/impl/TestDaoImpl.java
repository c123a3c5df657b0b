/*
 * Spring repository for Test entities; its save method for TestDao is inherited from HibernateDAO.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.TestDao;
import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.Test;

import org.springframework.stereotype.Repository;

@Repository
public class TestDaoImpl extends HibernateDAO<Test, String> implements TestDao {
    
}
