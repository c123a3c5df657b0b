/*
 * Spring repository for Version entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.Version;

import org.springframework.stereotype.Repository;

@Repository
public class VersionDaoImpl extends HibernateDAO<Version, String>{

}
