/*
 * Spring-managed transactional service for FlowCtrlInfo entities with String ids; each generic
 * operation inherited from AbstractBaseService is delegated to the autowired FlowCtrlInfoDaoImpl
 * returned by getDAO.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.FlowCtrlInfoDaoImpl;
import com.dc.esc.entity.FlowCtrlInfo;
import com.dc.esc.service.support.AbstractBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FlowCtrlInfoServiceImpl extends AbstractBaseService<FlowCtrlInfo, String> {

	@Autowired
	FlowCtrlInfoDaoImpl flowCtrlInfoDao;

	@Override
	public HibernateDAO<FlowCtrlInfo, String> getDAO() {
		return flowCtrlInfoDao;
	}
}
