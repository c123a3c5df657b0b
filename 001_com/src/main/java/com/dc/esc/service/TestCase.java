/*
 * JUnit 4 test that loads the Spring context from classpath spring/application.xml and gets a
 * TestService injected. It then saves one com.dc.esc.entity.Test built with fixed id, name and
 * age.
 */
package com.dc.esc.service;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:spring/application.xml" })
public class TestCase {

	@Autowired
	TestService testService;

	@org.junit.Test
	public void testSave() {
		com.dc.esc.entity.Test test = new com.dc.esc.entity.Test();
		test.setId("6");
		test.setName("测试");
		test.setAge("10");
		testService.save(test);
	}

}
