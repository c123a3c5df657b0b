/*
 * Spring repository for FlowCtrlInfo entities, using the generic HibernateDAO with String ids.
 */
package com.dc.esc.dao.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.entity.FlowCtrlInfo;

import org.springframework.stereotype.Repository;

@Repository
public class FlowCtrlInfoDaoImpl extends HibernateDAO<FlowCtrlInfo, String>{

}
