/*
 * Drives the console's services and DAOs through the Spring context of application.xml. Each test
 * saves its own rows, then checks paging and counting by HQL, bulk and native deletes, and reading
 * back a long message text. Rows are not rolled back, so each test marks its rows with values of
 * its own ("page", "bulk", "u1", "clob") and filters on them.
 */
package com.dc.esc.dao.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dc.esc.dao.impl.MsgSendLogDaoImpl;
import com.dc.esc.dao.impl.UserRoleRelationDAOImpl;
import com.dc.esc.entity.MsgLog;
import com.dc.esc.entity.MsgSendLog;
import com.dc.esc.entity.ServerInfo;
import com.dc.esc.entity.UserRoleRelation;
import com.dc.esc.service.impl.MsgLogServiceImpl;
import com.dc.esc.service.impl.ServerInfoServiceImpl;
import com.dc.esc.service.impl.ZooKeeperClientServiceImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The DAOs and services against H2, with the console's own Spring configuration. No test runs in
 * a transaction of its own: each call has to bring its own, as the controllers' calls do.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:spring/application.xml")
public class HibernateDAOTest {

	@Autowired
	ApplicationContext context;
	@Autowired
	ServerInfoServiceImpl serverInfoService;
	@Autowired
	ZooKeeperClientServiceImpl zooKeeperClientService;
	@Autowired
	MsgLogServiceImpl msgLogService;
	@Autowired
	MsgSendLogDaoImpl msgSendLogDao;
	@Autowired
	UserRoleRelationDAOImpl userRoleRelationDao;

	/**
	 * Saves a server of the given type and address through the service and returns the saved
	 * entity.
	 */
	private ServerInfo server(String type, String address) {
		ServerInfo info = new ServerInfo();
		info.setServerType(type);
		info.setAddress(address);
		serverInfoService.save(info);
		return info;
	}

	@Test
	public void everyDaoReadsItsTable() {
		// Every HibernateDAO bean in the context runs getAll, so the test fails on the first
		// entity whose mapping or table cannot be read.
		for (HibernateDAO<?, ?> dao : context.getBeansOfType(HibernateDAO.class).values()) {
			dao.getAll();
		}
	}

	@Test
	public void pagesAndCountsFromTheQueryAlone() {
		for (int i = 1; i <= 5; i++) {
			server("page", "10.0.0." + i);
		}
		server("other", "10.0.0.1");
		// The two placeholders are bound from the conditions in list order: serverType first, then
		// the address pattern.
		String hql = "FROM ServerInfo t WHERE 1=1 and serverType = ? and address like ? order by address desc ";
		List<SearchCondition> conds = Arrays.asList(new SearchCondition("serverType", "page"),
				new SearchCondition("address", "10.0.0.%"));
		// Counted through a service of another entity, as ServiceInfoController does.
		Page page = zooKeeperClientService.findPage(hql, 2, conds);
		assertEquals(5, page.getResultCount());
		page.setPage(3);
		List<ServerInfo> rows = serverInfoService.findBy(hql, page, conds);
		assertEquals(1, rows.size());
		assertEquals("10.0.0.1", rows.get(0).getAddress());
		page.setPage(1);
		assertEquals("10.0.0.5", serverInfoService.findBy(hql, page, conds).get(0).getAddress());
		// Without the type condition the "other" server is counted too: 5 + 1 = 6, returned as a
		// Long.
		assertEquals(6L, serverInfoService.getDAO().findUnique("select count(*) from ServerInfo where address like '10.0.0.%'"));
	}

	@Test
	public void bulkUpdateOutsideAnyService() {
		// Two rows share one flow number, so a single delete has to remove both.
		for (int i = 0; i < 2; i++) {
			MsgSendLog log = new MsgSendLog();
			log.setEsbFlowNo("bulk");
			msgSendLogDao.save(log);
		}
		// exeHql answers true while the delete removes rows; the repeat finds nothing left and
		// answers false.
		assertTrue(msgSendLogDao.exeHql("delete from MsgSendLog where esbFlowNo = ?", "bulk"));
		assertTrue(msgSendLogDao.findBy("esbFlowNo", "bulk").isEmpty());
		assertFalse(msgSendLogDao.exeHql("delete from MsgSendLog where esbFlowNo = ?", "bulk"));
	}

	@Test
	public void nativeDeleteOfAUsersRoles() {
		// "u1" holds two relations and "u2" one; deleteRelation must remove both of u1's and leave
		// u2's.
		for (String user : new String[] { "u1", "u1", "u2" }) {
			UserRoleRelation relation = new UserRoleRelation();
			relation.setUserId(user);
			userRoleRelationDao.save(relation);
		}
		userRoleRelationDao.deleteRelation("u1");
		assertTrue(userRoleRelationDao.findBy("userId", "u1").isEmpty());
		assertEquals(1, userRoleRelationDao.findBy("userId", "u2").size());
	}

	@Test
	public void messageLogWithoutCountsReadsBack() {
		MsgLog log = new MsgLog();
		log.setEsbFlowNo("clob");
		// 5000 NUL characters turned into 'x', wrapped in tags: 5 + 5000 + 6 = 5011 characters to
		// store and read back unchanged.
		log.setMsgCont("<msg>" + new String(new char[5000]).replace('\0', 'x') + "</msg>");
		msgLogService.insert(log);
		// The entry is read back by the flow number it was saved with.
		MsgLog read = msgLogService.getById("clob");
		assertEquals(log.getMsgCont(), read.getMsgCont());
		// The counts were never set, so they must come back null rather than zero.
		assertNull(read.getMsgSentNum());
		assertNull(read.getMsgCallBackNum());
	}
}
