/*
 * Backs the message-log admin screens under /msgLog. getAll pages MsgLog rows through
 * MsgLogServiceImpl using optional like-filters and returns a total/rows map. delete walks a
 * comma-separated list of esbFlowNo values and handles each one in turn. It copies the MsgLog row
 * into MsgLogBak and the matching MsgSendLog rows into MsgSendLogBak, and only then removes the
 * originals. The copies read raw column arrays through the DAOs and are written through the backup
 * services. getSystemAll lists consFlowNo values as id/text pairs for a selector.
 */
package com.dc.esc.controller;

import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.dao.impl.MsgLogDaoImpl;
import com.dc.esc.dao.impl.MsgSendLogDaoImpl;
import com.dc.esc.entity.MsgLog;
import com.dc.esc.entity.MsgLogBak;
import com.dc.esc.entity.MsgSendLogBak;
import com.dc.esc.service.impl.MsgLogBakServiceImpl;
import com.dc.esc.service.impl.MsgLogServiceImpl;
import com.dc.esc.service.impl.MsgSendLogBakServiceImpl;
import com.dc.esc.service.impl.MsgSendLogServiceImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * 报文日志Controller
 * 
 */
@Controller
@RequestMapping("/msgLog")
public class MsgLogController {

	@Autowired
	MsgLogServiceImpl msgLogService;
	/**
	 * The DAOs are used only by the projection queries in the two backup helpers; paging and
	 * deletes go through the services.
	 */
	@Autowired
	MsgLogDaoImpl msgLogDao;
	@Autowired
	MsgSendLogDaoImpl msgSendLogDao;
	@Autowired
	MsgLogBakServiceImpl msgLogBakService;
	@Autowired
	MsgSendLogServiceImpl msgSendLogService;
	@Autowired
	MsgSendLogBakServiceImpl msgSendBakLogService;

	/**
     * 分页查询列表
     * @param pageNo 当前页
     * @param rowCount 每页条数
     * @param esbFlowNo ESB报文流水号
     * @param consSysCode 渠道标识
     * @return
     */
	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(
			@RequestParam(value = "page") int pageNo,
			@RequestParam(value = "rows") int rowCount,
			@RequestParam(value = "esbFlowNo") String esbFlowNo,
			@RequestParam(value = "consSysCode") String consSysCode,
			@RequestParam(value = "servScene") String servScene) {
		// The 1=1 lets each optional filter append with " and". Conditions are pushed in
		// placeholder order, so esbFlowNo "E9" with servScene "S" gives two like clauses bound to
		// "%E9%" then "%S%".
		String hql = "FROM MsgLog t WHERE 1=1";
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (esbFlowNo != null && !"".equals(esbFlowNo)) {
			hql += " and esbFlowNo like ?";
			SearchCondition search = new SearchCondition("esbFlowNo", "%"
					+ esbFlowNo + "%");
			searchConds.add(search);
		}
		if (consSysCode != null && !"".equals(consSysCode)) {
			hql += " and consSysCode like ?";
			SearchCondition search = new SearchCondition("consSysCode", "%"
					+ consSysCode + "%");
			searchConds.add(search);
		}
		if (servScene != null && !"".equals(servScene)) {
			hql += " and servScene like ?";
			SearchCondition search = new SearchCondition("servScene", "%"
					+ servScene + "%");
			searchConds.add(search);
		}
		// The Page from findPage supplies the total, and its page number must be set before findBy
		// so the rows come from the requested page.
		Page page = msgLogService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<MsgLog> rows = msgLogService.findBy(hql, page, searchConds);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}


	/**
     * 根据esbFlowNos 删除MsgLog
     * @param esbFlowNos
     * @return
     */
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@ResponseBody
	public boolean delete(String esbFlowNos) {
		// Each id is fully handled, with backup and delete in both tables, before the next one
		// starts. split drops trailing empty pieces, and a missing parameter makes esbFlowNos null
		// so split throws.
		for (String esbFlowNo : esbFlowNos.split(",")) {
			//先备份后删除msglog
			insertBaklog(esbFlowNo);
			// The backup must run first, because once deleteById removes the row, insertBaklog's
			// query would find nothing to copy.
			msgLogService.deleteById(esbFlowNo);
			//先备份后删除sendlog
			insertSendBaklog(esbFlowNo);
			// Doubling single quotes keeps a quote in the id inside the HQL string literal. The
			// esbDealFlag != '1' condition matches the one in insertSendBaklog. Send-log rows with
			// flag 1 are therefore neither backed up nor deleted, so both steps cover the same
			// rows.
			String hqlsendlog = "delete from MsgSendLog where esbFlowNo ='"+esbFlowNo.replace("'", "''")+"'"+"and esbDealFlag != '1'";
			msgSendLogService.exeHql(hqlsendlog);
			
		}
		return true;
	}
	
	public void insertBaklog(String esbFlowNo){
		// The projection order fixes the array indexes read below: 0 is esbFlowNo and 16 is
		// nextCallBackTm. Counts sit at 11 and 15, and times at 6 to 10, 14 and 16.
		String hqllog = "select esbFlowNo,consFlowNo,consSysCode,msgCont,servScene,msgDealFlag,msgRcvTm,msgStartTm,msgLstTm,msgNextTm,msgDealTm,msgSentNum,callBackFlag,appId,callBackTm,msgCallBackNum,nextCallBackTm from MsgLog where esbFlowNo ='"+esbFlowNo.replace("'", "''")+"'";
		List<Object[]> msgLogs = msgLogDao.findBy(hqllog);
		// Each matching row becomes one MsgLogBak and one insert. No matching rows means nothing
		// is written.
		for (Object[] msglog : msgLogs){
			MsgLogBak mlb = new MsgLogBak();
			// String.valueOf turns a null element into the text "null", so this comparison is what
			// skips null columns and leaves the backup field unset. A string column holding the
			// literal text null is skipped as well.
			if (String.valueOf(msglog[0]) != null && !"null".equals(String.valueOf(msglog[0]))){
				mlb.setEsbFlowNo(String.valueOf(msglog[0]));
			}
			if (String.valueOf(msglog[1]) != null && !"null".equals(String.valueOf(msglog[1]))){
				mlb.setConsFlowNo(String.valueOf(msglog[1]));
			}
			if (String.valueOf(msglog[2]) != null && !"null".equals(String.valueOf(msglog[2]))){
				mlb.setConsSysCode(String.valueOf(msglog[2]));
			}
			if (String.valueOf(msglog[3]) != null && !"null".equals(String.valueOf(msglog[3]))){
				mlb.setMsgCont(String.valueOf(msglog[3]));
			}
			if (String.valueOf(msglog[4]) != null && !"null".equals(String.valueOf(msglog[4]))){
				mlb.setServScene(String.valueOf(msglog[4]));
			}
			if (String.valueOf(msglog[5]) != null && !"null".equals(String.valueOf(msglog[5]))){
				mlb.setMsgDealFlag(String.valueOf(msglog[5]));
			}
			if (String.valueOf(msglog[6]) != null && !"null".equals(String.valueOf(msglog[6]))){
				// Time columns 6 to 10 and 14 are cast to Calendar and converted with getTime. Any
				// other runtime type throws ClassCastException, which ends the request.
				mlb.setMsgRcvTm(((Calendar) msglog[6]).getTime());
			}
			if (String.valueOf(msglog[7]) != null && !"null".equals(String.valueOf(msglog[7]))){
				mlb.setMsgStartTm(((Calendar) msglog[7]).getTime());
			}
			if (String.valueOf(msglog[8]) != null && !"null".equals(String.valueOf(msglog[8]))){
				mlb.setMsgLstTm(((Calendar) msglog[8]).getTime());
			}
			if (String.valueOf(msglog[9]) != null && !"null".equals(String.valueOf(msglog[9]))){
				mlb.setMsgNextTm(((Calendar) msglog[9]).getTime());
			}
			if (String.valueOf(msglog[10]) != null && !"null".equals(String.valueOf(msglog[10]))){
				mlb.setMsgDealTm(((Calendar) msglog[10]).getTime());
			}
			if (String.valueOf(msglog[14]) != null && !"null".equals(String.valueOf(msglog[14]))){
				mlb.setCallBackTm(((Calendar) msglog[14]).getTime());
			}
			if (String.valueOf(msglog[16]) != null && !"null".equals(String.valueOf(msglog[16]))){
				// Column 16 is cast straight to Date instead of going through Calendar like the
				// other times.
				mlb.setNextCallBackTm((Date) msglog[16]);
			}
			if (String.valueOf(msglog[11]) != null && !"null".equals(String.valueOf(msglog[11]))){
				// Counts are parsed from their text form, so "3" becomes 3, but text that is not
				// an integer throws NumberFormatException.
				mlb.setMsgSentNum(Integer.parseInt(String.valueOf(msglog[11])));
			}
			if (String.valueOf(msglog[12]) != null && !"null".equals(String.valueOf(msglog[12]))){
				mlb.setCallBackFlag(String.valueOf(msglog[12]));
			}
			if (String.valueOf(msglog[13]) != null && !"null".equals(String.valueOf(msglog[13]))){
				mlb.setAppId(String.valueOf(msglog[13]));
			}
			if (String.valueOf(msglog[15]) != null && !"null".equals(String.valueOf(msglog[15]))){
				mlb.setMsgCallBackNum(Integer.parseInt(String.valueOf(msglog[15])));
			}
			// The insert runs only after every field is copied. Fields whose column was null keep
			// MsgLogBak's defaults.
			msgLogBakService.insert(mlb);
			
		}
	}
	
	public void insertSendBaklog(String esbFlowNo){
		// This uses the same where clause as the delete in delete(), including esbDealFlag != '1',
		// so only rows about to be removed are copied.
		String hqlSendLog = "select id,esbFlowNo,servId,esbDealFlag,msgLstTm,msgSentNum,retCode,retMessage from MsgSendLog where esbFlowNo ='"+esbFlowNo.replace("'", "''")+"'"+"and esbDealFlag != '1'";
		List<Object[]> msgSendLogs = msgSendLogDao.findBy(hqlSendLog);
		for (Object[] msgsendlog : msgSendLogs){
			MsgSendLogBak mslb = new MsgSendLogBak();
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
			// msgLstTm is read back from its text form with the pattern below. DateFormat.parse
			// reads from the start of the text, so characters after the seconds are ignored. Text
			// that does not match is printed and leaves only this field unset, and the rest of the
			// row is still backed up.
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
			// Each matching send-log row gets one MsgSendLogBak insert.
			msgSendBakLogService.insert(mslb);
		}
	}
	
	 /**
     * 查询所有的渠道流水号
     * @param request
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/getLinkManAll", headers = "Accept=application/json")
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
        List<MsgLog> msgLogs = msgLogService.getAll();
        Iterator<MsgLog> iter = msgLogs.iterator();
        while (iter.hasNext()) {
        	MsgLog msgLog = iter.next();
            // Each row gets a new map so the entries stay distinct. Every MsgLog row adds one
            // entry with consFlowNo as id and text, without de-duplication.
            map = new HashMap<String, Object>();
            map.put("id", msgLog.getConsFlowNo());
            map.put("text", msgLog.getConsFlowNo());
            resList.add(map);
        }
        return resList;
    }
	
	
}
