/*
 * Runs the store-and-forward message screens through MockMvc and checks each endpoint's JSON or
 * view. Rows are seeded either through the add endpoints or straight through the autowired DAOs.
 * The paged list endpoints are then queried through page. Deletions are checked by reading both
 * the live table and its backup table through the DAOs. json, mvc and session are inherited from
 * WebTestBase, and sendLog is shared by both delete tests.
 */
package com.dc.esc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.dc.esc.dao.impl.MsgLogBakDaoImpl;
import com.dc.esc.dao.impl.MsgLogDaoImpl;
import com.dc.esc.dao.impl.MsgSendLogBakDaoImpl;
import com.dc.esc.dao.impl.MsgSendLogDaoImpl;
import com.dc.esc.entity.MsgInfo;
import com.dc.esc.entity.MsgLog;
import com.dc.esc.entity.MsgLogBak;
import com.dc.esc.entity.MsgSendLog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The store-and-forward screens: message scenes, message logs and send logs, deleted with a backup. */
public class MsgScreensWebTest extends WebTestBase {

	@Autowired
	MsgLogDaoImpl logDAO;
	@Autowired
	MsgSendLogDaoImpl sendLogDAO;
	@Autowired
	MsgLogBakDaoImpl logBakDAO;
	@Autowired
	MsgSendLogBakDaoImpl sendLogBakDAO;

	/**
	 * Posts to url for the first page of ten rows, with params passed on to json as extra request
	 * parameters. The JSON answer is cast to a map so callers can read its "total" entry.
	 */
	Map<?, ?> page(String url, String... params) throws Exception {
		return (Map<?, ?>) json(post(url).param("page", "1").param("rows", "10"), params);
	}

	@Test
	public void keepsMessageScenes() throws Exception {
		// Only this scene gets a msgName, so the edit page below can be checked against it.
		assertEquals(true, json(post("/msgInfo/add").param("sceneId", "SC11A").param("sysCode", "C11").param("servId", "SV1").param("msgName", "甲")));
		// The second scene has a different sysCode, C12, and the same servId, so the two filters
		// below can tell the scenes apart.
		json(post("/msgInfo/add").param("sceneId", "SC11B").param("sysCode", "C12").param("servId", "SV1"));
		// The edit page renders the updateMsgInfo view and puts the stored scene into the model
		// under "entity".
		MsgInfo info = (MsgInfo) mvc.perform(get("/msgInfo/editPage").param("sceneId", "SC11A").session(session))
				.andExpect(view().name("../jsp/storeForward/updateMsgInfo")).andReturn().getModelAndView().getModel().get("entity");
		assertEquals("甲", info.getMsgName());
		// The sceneId "SC11" counts both SC11A and SC11B, so the scene filter matches part of an
		// id. The blank sysCode adds no condition.
		assertEquals(2, page("/msgInfo/getAll", "sceneId", "SC11", "sysCode", "", "servId", "SV1").get("total"));
		// With servId blank, sysCode C12 narrows the two scenes to SC11B alone.
		assertEquals(1, page("/msgInfo/getAll", "sceneId", "SC11", "sysCode", "C12", "servId", "").get("total"));
		// The validator answers false for an id already stored and true for a free one.
		assertEquals(false, json(get("/msgInfo/uniqueValidName").param("sceneId", "SC11A")));
		assertEquals(true, json(get("/msgInfo/uniqueValidName").param("sceneId", "SC11C")));
		// The picker answer opens with an entry of empty id labelled 全部, ahead of the scenes
		// themselves.
		String picker = json(get("/msgInfo/getSceneAll").param("query", "1")).toString();
		assertTrue(picker, picker.startsWith("[{id=, text=全部}") && picker.contains("{id=SC11A, text=SC11A}"));
		// sceneIds is comma-separated, so one call deletes both scenes.
		assertEquals(true, json(post("/msgInfo/delete").param("sceneIds", "SC11A,SC11B")));
		assertEquals(0, page("/msgInfo/getAll", "sceneId", "SC11", "sysCode", "", "servId", "").get("total"));
	}

	/**
	 * Deleting a message log backs it up with its times, and backs up and deletes its send logs but
	 * those already dealt with (flag 1); deleting it again backs nothing up twice.
	 */
	@Test
	public void deletesMessageLogsWithTheirBackup() throws Exception {
		MsgLog log = new MsgLog();
		log.setEsbFlowNo("F11");
		log.setConsFlowNo("CF11");
		log.setMsgCont("<a/>");
		// The receive and deal times are one second apart, so each backed-up time string can be
		// told apart.
		log.setMsgRcvTm(new GregorianCalendar(2020, Calendar.JANUARY, 2, 3, 4, 5));
		log.setMsgDealTm(new GregorianCalendar(2020, Calendar.JANUARY, 2, 3, 4, 6));
		log.setMsgSentNum(2);
		logDAO.save(log);
		// Two send logs of the same flow, one with flag 1 and one with flag 0, to show which one
		// the delete backs up.
		sendLog("F11", "1");
		sendLog("F11", "0");
		assertEquals(1, page("/msgLog/getAll", "esbFlowNo", "F11", "consSysCode", "", "servScene", "").get("total"));
		// The link-man list offers each log's consFlowNo as both id and text.
		assertTrue(json(get("/msgLog/getLinkManAll")).toString().contains("{id=CF11, text=CF11}"));
		assertEquals(true, json(post("/msgLog/delete").param("esbFlowNos", "F11")));
		MsgLogBak bak = logBakDAO.getById("F11");
		// The backup holds its times as text in yyyy-MM-dd HH:mm:ss form, built from the log's
		// Calendar fields.
		assertEquals("2020-01-02 03:04:05", bak.getMsgRcvTm());
		assertEquals("2020-01-02 03:04:06", bak.getMsgDealTm());
		assertEquals("<a/>", bak.getMsgCont());
		assertEquals(2, (int) bak.getMsgSentNum());
		assertNull(logDAO.getById("F11"));
		// The flag 1 send log stays in the live table.
		assertEquals("1", sendLogDAO.findBy("esbFlowNo", "F11").get(0).getEsbDealFlag());
		// Only the flag 0 send log is moved into the backup table.
		assertEquals("0", sendLogBakDAO.findBy("esbFlowNo", "F11").get(0).getEsbDealFlag());
		// A second delete of the same flow still answers true.
		assertEquals(true, json(post("/msgLog/delete").param("esbFlowNos", "F11")));
		// The counts stay at one in each table, so the repeated delete copied nothing again.
		assertEquals(1, sendLogDAO.findBy("esbFlowNo", "F11").size());
		assertEquals(1, sendLogBakDAO.findBy("esbFlowNo", "F11").size());
	}

	@Test
	public void deletesSendLogsWithTheirBackup() throws Exception {
		// Unlike the message log delete, the send log delete takes both flags.
		sendLog("F12", "1");
		sendLog("F12", "0");
		assertEquals(2, page("/msgSendLog/getAll", "esbFlowNo", "F12").get("total"));
		assertTrue(json(get("/msgSendLog/getMsgSendLogAll").param("query", "1")).toString().contains("{id=F12, text=F12}"));
		assertEquals(true, json(post("/msgSendLog/delete").param("esbFlowNos", "F12")));
		assertEquals(0, page("/msgSendLog/getAll", "esbFlowNo", "F12").get("total"));
		// The backup keeps msgLstTm as formatted text, matching the fixed time that sendLog sets.
		assertEquals("2020-01-02 03:04:05", sendLogBakDAO.findBy("esbFlowNo", "F12").get(0).getMsgLstTm());
		assertEquals(2, sendLogBakDAO.findBy("esbFlowNo", "F12").size());
		// a flow number with no send log is no fault
		assertEquals(true, json(post("/msgSendLog/delete").param("esbFlowNos", "F12")));
	}

	/**
	 * Saves one send log of the given flow and flag, with the fixed last time that the backup
	 * assertions compare against.
	 */
	void sendLog(String esbFlowNo, String flag) {
		MsgSendLog send = new MsgSendLog();
		send.setEsbFlowNo(esbFlowNo);
		send.setEsbDealFlag(flag);
		send.setMsgLstTm(new GregorianCalendar(2020, Calendar.JANUARY, 2, 3, 4, 5).getTime());
		sendLogDAO.save(send);
	}
}
