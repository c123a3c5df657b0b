/*
 * Transactional Spring service that implements TestService by passing each Test entity straight to
 * the injected TestDao's save, with no checks or logic of its own.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.TestDao;
import com.dc.esc.entity.Test;
import com.dc.esc.service.TestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TestServiceImpl implements TestService{
	@Autowired
	TestDao testDAO;
	
	@Override
	public void save(Test test) {
		testDAO.save(test);
	}
}
