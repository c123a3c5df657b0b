/*
 * Backs the message-send-log admin screens under /msgSendLog. getAll pages MsgSendLog rows through
 * MsgSendLogServiceImpl, optionally filtered by a like match on esbFlowNo, and returns a
 * total/rows map. delete first copies every send-log row of each listed esbFlowNo into
 * MsgSendLogBak, using the raw column query in insertSendBaklog. It then removes those rows with
 * an HQL delete. getSystemAll lists esbFlowNo values as id/text pairs for a selector.
 */
package com.dc.esc.controller;

import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.dao.impl.MsgSendLogDaoImpl;
import com.dc.esc.entity.MsgSendLog;
import com.dc.esc.entity.MsgSendLogBak;
import com.dc.esc.service.impl.MsgSendLogBakServiceImpl;
import com.dc.esc.service.impl.MsgSendLogServiceImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 消息发送记录Controller
 * 
 */
@Controller
@RequestMapping("/msgSendLog")
public class MsgSendLogController {

	@Autowired
	MsgSendLogServiceImpl msgSendLogService;
	/**
	 * The DAO serves only the raw column query of insertSendBaklog; paging and deletes go through
	 * the service.
	 */
	@Autowired
	MsgSendLogDaoImpl msgSendLogDao;
	@Autowired
	MsgSendLogBakServiceImpl msgSendBakLogService;

	/**
     * 分页查询列表
     * @param pageNo 当前页
     * @param rowCount 每页条数
     * @param esbFlowNo ESB流水号
     * @return
     */
	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(
			@RequestParam(value = "page") int pageNo,
			@RequestParam(value = "rows") int rowCount,
			@RequestParam(value = "esbFlowNo") String esbFlowNo) {
		// The 1=1 lets the one optional filter append with " and", so esbFlowNo "E9" binds "%E9%".
		// An empty value returns all rows, but the parameter itself is required.
		String hql = "FROM MsgSendLog t WHERE 1=1";
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (esbFlowNo != null && !"".equals(esbFlowNo)) {
			hql += " and esbFlowNo like ?";
			SearchCondition search = new SearchCondition("esbFlowNo", "%"
					+ esbFlowNo + "%");
			searchConds.add(search);
		}
		// setPage must come before findBy so the row query uses the requested page. The Page's
		// result count becomes total.
		Page page = msgSendLogService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<MsgSendLog> rows = msgSendLogService.findBy(hql, page, searchConds);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}


	/**
     * 根据esbFlowNos删除消息发送记录
     * @param esbFlowNos
     * @return
     */
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@ResponseBody
	public boolean delete(String esbFlowNos) {
		// split drops trailing empty pieces, and a missing parameter leaves esbFlowNos null so
		// split throws.
		for (String esbFlowNo : esbFlowNos.split(",")) {
			//先备份后删除
			insertSendBaklog(esbFlowNo);
			// Unlike MsgLogController.delete, there is no esbDealFlag condition here, so every
			// send-log row of the id is removed. The backup query uses the same where clause, so
			// each removed row was copied first.
			String hql = "delete from MsgSendLog where esbFlowNo ='"+esbFlowNo.replace("'", "''")+"'";
			msgSendLogService.exeHql(hql);
		}
		return true;
	}
	
	public void insertSendBaklog(String esbFlowNo){
		// The column order fixes the indexes below: 0 id, 1 esbFlowNo, 2 servId, 3 esbDealFlag, 4
		// msgLstTm, 5 msgSentNum, 6 retCode, 7 retMessage.
		String hqlSendLog = "select id,esbFlowNo,servId,esbDealFlag,msgLstTm,msgSentNum,retCode,retMessage from MsgSendLog where esbFlowNo ='"+esbFlowNo.replace("'", "''")+"'";
		List<Object[]> msgSendLogs = msgSendLogDao.findBy(hqlSendLog);
		for (Object[] msgsendlog : msgSendLogs){
			MsgSendLogBak mslb = new MsgSendLogBak();
			// String.valueOf yields the text "null" for a null element, so this check leaves the
			// backup field unset for null columns.
			if (String.valueOf(msgsendlog[0]) != null && !"null".equals(String.valueOf(msgsendlog[0]))){
				mslb.setId(String.valueOf(msgsendlog[0]));
			}
			if (String.valueOf(msgsendlog[1]) != null && !"null".equals(String.valueOf(msgsendlog[1]))){
				mslb.setEsbFlowNo(String.valueOf(msgsendlog[1]));
			}
			if (String.valueOf(msgsendlog[2]) != null && !"null".equals(String.valueOf(msgsendlog[2]))){
				mslb.setServId(String.valueOf(msgsendlog[2]));
			}
			if (String.valueOf(msgsendlog[3]) != null && !"null".equals(String.valueOf(msgsendlog[3]))){
				mslb.setEsbDealFlag(String.valueOf(msgsendlog[3]));
			}
			// The time is parsed back from its text, and parse ignores characters after the
			// seconds. A ParseException is printed and leaves only msgLstTm unset.
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if (String.valueOf(msgsendlog[4]) != null && !"null".equals(String.valueOf(msgsendlog[4]))){
					mslb.setMsgLstTm(sdf.parse(String.valueOf(msgsendlog[4])));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (String.valueOf(msgsendlog[5]) != null && !"null".equals(String.valueOf(msgsendlog[5]))){
				// A count that is not an integer throws NumberFormatException out of delete.
				// Earlier ids in the list stay already backed up and deleted.
				mslb.setMsgSentNum(Integer.parseInt(String.valueOf(msgsendlog[5])));
			}
			if (String.valueOf(msgsendlog[6]) != null && !"null".equals(String.valueOf(msgsendlog[6]))){
				mslb.setRetCode(String.valueOf(msgsendlog[6]));
			}
			if (String.valueOf(msgsendlog[7]) != null && !"null".equals(String.valueOf(msgsendlog[7]))){
				mslb.setRetMessage(String.valueOf(msgsendlog[7]));
			}
			msgSendBakLogService.insert(mslb);
		}
	}
	
	 /**
     * 查询所有的ESB流水号
     * @param request
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/getMsgSendLogAll", headers = "Accept=application/json")
    @ResponseBody
    public List<Map<String, Object>> getSystemAll(HttpServletRequest request) {
        List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        // A non-empty query parameter prepends an all option with an empty id.
        if (!(request.getParameter("query") == null || "".equals(request.getParameter("query")))) {
            map.put("id", "");
            map.put("text", "全部");
            resList.add(map);
        }
        List<MsgSendLog> msgSendLogs = msgSendLogService.getAll();
        Iterator<MsgSendLog> iter = msgSendLogs.iterator();
        while (iter.hasNext()) {
        	MsgSendLog msgSendLog = iter.next();
            // Each row adds one entry with esbFlowNo as id and text. Rows that share an esbFlowNo
            // each get their own entry.
            map = new HashMap<String, Object>();
            map.put("id", msgSendLog.getEsbFlowNo());
            map.put("text", msgSendLog.getEsbFlowNo());
            resList.add(map);
        }
        return resList;
    }
	
	
}
