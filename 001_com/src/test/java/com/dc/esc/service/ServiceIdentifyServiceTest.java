/*
 * Stores one service identification for protocol HTTP_IN and one invoke row tied to it, then reads
 * them back through the count, page and expression queries filtered by protocol name. The invoke
 * row is changed by a bulk HQL update between the reads, so the expression queries must see that
 * update.
 */
package com.dc.esc.service;

import static org.junit.Assert.assertEquals;

import com.dc.esc.dao.base.Page;
import com.dc.esc.entity.ServiceIdentify;
import com.dc.esc.entity.ServiceIdentifyInvoke;
import com.dc.esc.service.impl.ServiceIdentifyInvokeServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyServiceImpl;
import com.dc.esc.vo.ServiceIdentifyVO;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The service identification queries, whose HQL names the properties key, value, type and
 * character.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:spring/application.xml")
public class ServiceIdentifyServiceTest {

	@Autowired
	ServiceIdentifyServiceImpl identifyService;
	@Autowired
	ServiceIdentifyInvokeServiceImpl invokeService;

	@Test
	public void listsAnIdentificationAndItsCandidates() {
		ServiceIdentify identify = new ServiceIdentify();
		identify.setProtocolName("HTTP_IN");
		identify.setType("dynamic");
		identify.setCharacter("UTF-8");
		identify.setState("0");
		// After insert, the identification's invokeId is read and copied into the invoke row,
		// which is what ties the two.
		identifyService.insert(identify);
		ServiceIdentifyInvoke invoke = new ServiceIdentifyInvoke();
		invoke.setInvokeId(identify.getInvokeId());
		invoke.setKey("k1");
		invoke.setValue("S001");
		invokeService.insert(invoke);

		// The filter has the shape of request parameters: each name maps to an array of values.
		Map<String, String[]> filter = Collections.singletonMap("protocolName", new String[] { "HTTP_IN" });
		// The page takes its result count from queryCount; with one match it holds a single row.
		Page page = new Page(identifyService.queryCount(filter), 10);
		assertEquals(1, page.getResultCount());
		List<ServiceIdentifyVO> rows = identifyService.queryByCondition(filter, page);
		assertEquals(identify.getInvokeId(), rows.get(0).getInvokeId());
		assertEquals("UTF-8", rows.get(0).getCharacter());
		// getByInvokeId turns the stored type "dynamic" into the label "动态", while the page query
		// keeps the character set as stored.
		assertEquals("动态", identifyService.getByInvokeId(identify.getInvokeId()).getType());

		// Key, value, version and identifyState change in one HQL update that selects the row by
		// its eid, written into the string.
		invokeService.exeHql("update ServiceIdentifyInvoke set key='k2', value='S002',version='1',identifyState='0' where eid = '" + invoke.getEid() + "'");
		// The expression queries take the same filter plus the invokeId, and the row they return
		// carries the updated k2 and S002.
		assertEquals(1, identifyService.queryExpressionCount(filter, identify.getInvokeId()));
		ServiceIdentifyVO row = identifyService.queryExpresssionByCondition(filter, page, identify.getInvokeId()).get(0);
		assertEquals("k2", row.getKey());
		assertEquals("S002", row.getValue());
	}
}
