/*
 * Exposes one endpoint that binds a JSON request body to a Test entity, saves it through
 * TestService and returns true.
 */
package com.dc.esc.controller;

import com.dc.esc.entity.Test;
import com.dc.esc.service.TestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 控制器
 */
@Controller
@RequestMapping("/test")
public class TestController {

	/** service对象 */
	@Autowired
	TestService testService;

	/**
	 * 添加数据
	 * 
	 * @param test
	 *            the test
	 * @return true
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	public @ResponseBody
	boolean save(@RequestBody Test test) {
		// Unlike SystemController.add, which binds form parameters, this binds the request body;
		// true means save returned without throwing.
		testService.save(test);
		return true;

	}

}
