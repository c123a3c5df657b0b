/*
 * Spring repository for MenuCategory entities, which inherits all its data access from
 * HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.MenuCategory;

import org.springframework.stereotype.Repository;

@Repository
public class MenuCategoryDAOImpl extends HibernateDAO<MenuCategory, String>{
	
}
