/*
 * Spring MVC controller for the terminal admin pages, mapped under /terminal. It links three
 * stores: terminal rows kept through TerminalInfoServiceImpl, per-terminal IssuedInfo and
 * FaultInfo records, and the published configuration paths written through EscPublish. Most
 * handlers load a TerminalInfo by id and derive a JMX URL from its address and agent port. They
 * then drive the remote agent through AgentManagerProxy and save any status or version change with
 * merge. Other handlers return id/text pairs for drop-down lists, or answer uniqueness checks used
 * before a terminal is saved.
 */
package com.dc.esc.controller;

import com.dc.esc.agent.manager.jmx.remote.AgentManagerProxy;
import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.TerminalOperate;
import com.dc.esc.client.publish.config.FaultConfig;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.publish.impl.PublishFaultCtrl;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.FaultInfo;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.jmx.client.CommCmdProxy;
import com.dc.esc.service.impl.FaultInfoServiceImpl;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.SystemServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/terminal")
public class TerminalInfoController {
	/**
	 * Resolved from the runtime class, so log lines carry the concrete controller's name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Service for TerminalInfo rows; most handlers go through it to load or save the terminal.
	 */
	@Autowired
	TerminalInfoServiceImpl terminalInfoService;
	
	@Autowired
	SystemServiceImpl systemService;
	
	/**
	 * Holds IssuedInfo rows keyed by terminalId; add copies them from a template, and delete and
	 * queryUpdateVersions read them.
	 */
	@Autowired
	IssuedInfoServiceImpl issuedService;
	
	/**
	 * FaultInfo store; its full contents are republished as a FaultConfig whenever the geli or
	 * huifu branch of terminalHandle changes it.
	 */
	@Autowired
	FaultInfoServiceImpl faultService;

	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam("page")int pageNo,@RequestParam("rows")int rowCount,
			@RequestParam("terminalSystem")String terminalSystem,
			@RequestParam("terminalStatus")String terminalStatus,
			@RequestParam("terminalAddress")String terminalAddress) {
		// The always-true "1=1" lets each optional filter below be appended with " and ..." no
		// matter which filters came before it.
		String hql ="FROM TerminalInfo t WHERE 1=1";
		// Each "?" added to the HQL gets one SearchCondition, in the same order, so the
		// placeholders and the list must stay in step.
		List<SearchCondition> searchConds = new ArrayList<>();
		if(terminalSystem != null && !"".equals(terminalSystem)) {
			hql += " and terminalSystem like ?";
			// A system of "A1" becomes the pattern "%A1%", so any terminal whose system contains
			// A1 matches; status below is matched exactly.
			SearchCondition search = new SearchCondition("terminalSystem","%"+terminalSystem+"%");
			searchConds.add(search);
		}
		if(terminalStatus != null && !"".equals(terminalStatus)) {
			hql += " and terminalStatus = ?";
			SearchCondition search = new SearchCondition("terminalStatus",terminalStatus);
			searchConds.add(search);
		}
		if(terminalAddress != null && !"".equals(terminalAddress)) {
			hql += " and terminalAddress like ?";
			SearchCondition search = new SearchCondition("terminalAddress","%"+terminalAddress+"%");
			searchConds.add(search);
		}
		// The page and its total are built from the filter-only query; the order clause is
		// appended afterwards, so only the row fetch is sorted.
		Page page = terminalInfoService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		hql += " order by terminalId ";
		// Returns the rows for page pageNo of rowCount rows; "total" and "rows" are the two keys
		// the response carries.
		List<TerminalInfo> rows =terminalInfoService.findBy(hql, page, searchConds);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total",page.getResultCount());
		result.put("rows",rows);
		return result;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule="终端管理",optType="编辑",description="编辑终端信息")
	@ResponseBody
	public boolean add(TerminalInfo info,@RequestParam("type")String type) {
		boolean needCopy = true;
		// On update the template is copied again only if it changed; re-sending the stored
		// template leaves needCopy false and skips the copy.
		if("update".equals(type)) {
			String terminalTemplate = info.getTerminalTemplate();
			TerminalInfo t = terminalInfoService.getById(info.getTerminalId());
			if(terminalTemplate != null && terminalTemplate.equals(t.getTerminalTemplate())) {
				needCopy = false;
			}
		}
		if("add".equals(type)) {
			// A new terminal gets four empty child paths (provider, consumer, metadata, protocol)
			// under /configs/tmnl<terminalId>.
			EscPublish.publishData("/configs/tmnl"+info.getTerminalId()+"/provider", "");
			EscPublish.publishData("/configs/tmnl"+info.getTerminalId()+"/consumer", "");
			EscPublish.publishData("/configs/tmnl"+info.getTerminalId()+"/metadata", "");
			EscPublish.publishData("/configs/tmnl"+info.getTerminalId()+"/protocol", "");
		}
		// The row is saved before the template copy, so a failure while copying still leaves the
		// terminal stored.
		terminalInfoService.merge(info);
		/** 拷贝终端模板 */
		if (needCopy && info.getTerminalTemplate() != null && !"".equals(info.getTerminalTemplate())) {
			log.info("Begin Copy Terminal["+info.getTerminalTemplate()+"} template ....");
			TerminalOperate oper = new TerminalOperate();
			oper.copyTerminal(info.getTerminalTemplate(),info.getTerminalId());
			// Template lookup uses the template value as a terminalId; if the template T1 has
			// three issued rows, three new rows with the new terminal's id are saved.
			List<IssuedInfo> infoList = issuedService.findBy("terminalId", info.getTerminalTemplate());
			for(IssuedInfo in : infoList) {
				// A fresh object is built for each copy instead of changing the loaded row, so the
				// template's rows keep their own terminalId.
				IssuedInfo copy = new IssuedInfo();
				copy.setTerminalId(info.getTerminalId());
				copy.setTimes(in.getTimes());
				copy.setType(in.getType());
				copy.setTypeValue(in.getTypeValue());
				copy.setVersionNo(in.getVersionNo());
				copy.setSystemId(in.getSystemId());
				issuedService.save(copy);
			}
			log.info("end copy ....");
			return true;
		}
		return true;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule="终端管理",optType="删除",description="删除终端信息")
	@ResponseBody
	public boolean delete(String ids) {
		for(String id : ids.split(",")) {
			TerminalInfo info = terminalInfoService.getById(id);
			String terminalId = info.getTerminalId();
			log.info("del zookeeper uri /configs/tmnl"+terminalId);
			// The whole /configs/tmnl<terminalId> path is removed first, then the terminal is
			// notified of the change.
			EscPublish.delete("/configs/tmnl"+terminalId);
			/** 给终端发送通知 */
			ConfigNotify.doNotifyTerminalUri(terminalId);
			/** 删除路由数据 */
			Map<String, String> issuedMap = new HashMap<>();
			issuedMap.put("terminalId", terminalId);
			issuedMap.put("type", "servicereg");
			// Router paths are found through the terminal's "servicereg" issued rows, so this read
			// must come before those rows are deleted at the end of the loop.
			List<IssuedInfo> infoList = issuedService.findBy(issuedMap);
			for(IssuedInfo issued : infoList) {
				// Example: a servicereg row with typeValue "svcA" for terminal T1 removes
				// /router/router/svcA/T1.
				EscPublish.delete("/router/router/"+issued.getTypeValue()+"/"+info.getTerminalId());
			}
			// The terminal row goes first, then every IssuedInfo row for the id is deleted by a
			// bulk HQL statement.
			terminalInfoService.delete(info);
			issuedService.exeHql("DELETE FROM IssuedInfo WHERE terminalId = ?", id);
		}
		return true;
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String id){
		// Loads the terminal by id and hands it to the edit JSP as "entity".
		ModelAndView mv = new ModelAndView("../jsp/terminalManager/editTerminalInfo");
		TerminalInfo info = terminalInfoService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/terminalHandle", headers = "Accept=application/json")
	@SystemControllerLog(optModule="终端管理",optType="操作终端",description="操作终端")
	@ResponseBody
	public String terminalHandle(@RequestParam("type")String type, @RequestParam("id")String id,HttpServletRequest request) {
		log.info("Terminal["+id+"] "+type);
		// result starts empty, so if an agent call throws, the reply carries an empty result
		// unless the branch sets its own text.
		String result="";
		
		TerminalInfo info = terminalInfoService.getById(id);
		// The agent JMX URL is built from the address and the agent port; terminalLog uses the
		// terminal port instead.
		String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(),info.getAgentPort());
		String value = request.getParameter("value");
		if("start".equalsIgnoreCase(type)) {
			//启动方法
			try {
				result = AgentManagerProxy.doStart(jmxURL);
			}catch(Exception e) {
				e.printStackTrace();
				info.setTerminalStatus("exception");
			}
			// "S" from the agent means success and marks the terminal "run"; a reply starting with
			// "F" marks it "exception"; any other reply leaves the status as it was.
			if("S".equalsIgnoreCase(result)) {
				//运行
				info.setTerminalStatus("run");
			}else if(result.startsWith("F")){
				info.setTerminalStatus("exception");
			}
		}else if("stop".equalsIgnoreCase(type)) {
			//停止方法
			try {
				result = AgentManagerProxy.doStop(jmxURL);
			}catch(Exception e) {
				e.printStackTrace();
				info.setTerminalStatus("exception");
			}
			// Stop maps the replies the same way, but a successful stop marks the terminal "stop".
			if("S".equalsIgnoreCase(result)) {
				info.setTerminalStatus("stop");
			}else if(result == null) {
				info.setTerminalStatus("exception");
			}else if(result.startsWith("F")){
				info.setTerminalStatus("exception");
			}
		}else if("check".equalsIgnoreCase(type)) {
			//检测方法
			try {
				result = AgentManagerProxy.detected(jmxURL);
				// For check, the agent's reply is stored as the status as it is, with no mapping.
				info.setTerminalStatus(result);
			}catch(Exception e) {
				e.printStackTrace();
				info.setTerminalStatus("exception");
			}
		}else if("geli".equalsIgnoreCase(type)) {
			/** 隔离终端 */
			try {
				result = AgentManagerProxy.quarantine(jmxURL,value);
			}catch(Exception e) {
				e.printStackTrace();
				// If the geli call fails, result becomes "geli,unknow"; that is not "S", so the
				// status is not changed to "geli,run".
				result="geli,unknow";
			}
			Map<String, String> faultMap = new HashMap<>();
			faultMap.put("faultType", "PT");
			faultMap.put("faultValue", id);
			// A "PT" fault keyed by this terminal id is added only when none exists yet, so
			// repeated geli calls keep one record.
			List<FaultInfo> faultList = faultService.findBy(faultMap);
			if(faultList == null || faultList.isEmpty()) {
				FaultInfo faultInfo = new FaultInfo();
				faultInfo.setFaultType("PT");
				faultInfo.setTerminalId(id);
				faultInfo.setFaultValue(id);
				faultService.save(faultInfo);
			}
			// The fault config is rebuilt from every stored fault, not only this terminal's, and
			// then published; after that the router is notified.
			List<FaultInfo> faults = faultService.getAll();
			FaultConfig config = new FaultConfig();
			for(FaultInfo fault : faults) {
				config.addFault(fault.getFaultType(), fault.getFaultValue());
			}
			// The first constructor argument is an empty string and the second is the config just
			// built.
			PublishFaultCtrl publish = new PublishFaultCtrl("", config);
			publish.publish();
			ConfigNotify.doNotifyRouter();
			if("S".equalsIgnoreCase(result)) {
				info.setTerminalStatus("geli,run");
			}
			
		}else if("huifu".equalsIgnoreCase(type)) {
			/** 恢复终端 */
			try {
				// The status becomes "run" only on an "S" reply; if the call throws, it becomes
				// "exception". Fault removal below runs either way.
				result = AgentManagerProxy.recover(jmxURL);
				if("S".equalsIgnoreCase(result)) {
					info.setTerminalStatus("run");
				}
			}catch(Exception e) {
				e.printStackTrace();
				info.setTerminalStatus("exception");
			}
			/** 删除故障转移渠道 */
			Map<String, String> reqMap = new HashMap<>();
			reqMap.put("faultType", "PT");
			reqMap.put("faultValue", id);
			reqMap.put("terminalId", id);
			// Matches "PT" faults whose value and terminalId both equal this id, which are the
			// records the geli branch creates.
			List<FaultInfo> faultList = faultService.findBy(reqMap);
			if(faultList != null && faultList.size()>0) {
				for(FaultInfo f : faultList) {
					faultService.delete(f);
				}
				// The config is republished and the router notified only when at least one fault
				// was removed; otherwise nothing is sent.
				List<FaultInfo> faults = faultService.getAll();
				FaultConfig config = new FaultConfig();
				for(FaultInfo fault : faults) {
					config.addFault(fault.getFaultType(), fault.getFaultValue());
				}
				PublishFaultCtrl publish = new PublishFaultCtrl("", config);
				publish.publish();
				ConfigNotify.doNotifyRouter();
			}
		}else if("backup".equalsIgnoreCase(type)) {
			/** 备份版本 */
			try {
				// backup changes the status only when the agent call throws; a normal reply is
				// just passed back in the response.
				result = AgentManagerProxy.backupVersion(jmxURL,value);
			}catch(Exception e) {
				e.printStackTrace();
				info.setTerminalStatus("exception");
			}
		}
		log.info("agent result "+result);
		// Saves whatever status the branch set; an unknown type skips every branch, sends nothing
		// to the agent, and returns an empty result.
		terminalInfoService.merge(info);
		// The body is built by hand as {"result":"<result>"}, e.g. {"result":"S"}.
		return "{\"result\":"+"\""+result+"\"}";
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/getTerminalAll", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getTerminalAll(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		// When a non-empty "query" parameter is sent, an entry with an empty id is put first so
		// the list offers an option that selects all terminals.
		if(request.getParameter("query") != null && !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		
		List<TerminalInfo> terminalList = terminalInfoService.getAll();
		for(TerminalInfo info : terminalList) {
			map = new HashMap<>();
			map.put("id", info.getTerminalId());
			map.put("text", info.getTerminalId());
			resList.add(map);
		}
		return resList;
	}
	
	/**
	 * 获取系统下的终端
	 * @param request
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getSystemTerminal", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getSystemTerminal(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		// Both "query" and "flow" add a leading entry labelled 全部 ahead of the terminals; the two
		// differ only in the id, "" or "ALL".
		if(request.getParameter("query") != null && !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		if(request.getParameter("flow") != null && !"".equals(request.getParameter("flow"))) {
			map.put("id", "ALL");
			map.put("text", "全部");
			resList.add(map);
		}
		String systemId = request.getParameter("systemId");
		// Terminals are filtered by the systemId parameter against terminalSystem.
		List<TerminalInfo> terminalList = terminalInfoService.findBy("terminalSystem", systemId);
		String terminalId = request.getParameter("terminalId");
		for(TerminalInfo info : terminalList) {
			// A non-empty terminalId parameter leaves that terminal out, so a terminal is not
			// offered as a choice for itself.
			if(terminalId != null && !"".equals(terminalId) && terminalId.equals(info.getTerminalId())) {
				continue;
			}
			map = new HashMap<>();
			map.put("id", info.getTerminalId());
			map.put("text", info.getTerminalId());
			resList.add(map);
		}
		return resList;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/queryVersions", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> queryVersions(@RequestParam("terminalId")String terminalId) {
		List<Map<String, Object>> resList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		TerminalInfo info = terminalInfoService.getById(terminalId);
		String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(), info.getAgentPort());
		try {
			// Versions come live from the agent; a null reply or any exception yields an empty
			// list, never an error.
			String[] versions = AgentManagerProxy.queryVersions(jmxURL);
			if(versions != null) {
				for(String ver : versions) {
					map = new HashMap<>();
					map.put("id", ver);
					map.put("text", ver);
					resList.add(map);
				}
				return resList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resList;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/queryUpdateVersions", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> queryUpdateVersions(@RequestParam("terminalId")String terminalId) {
		List<Map<String, Object>> resList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("type", "version");
		reqMap.put("terminalId", terminalId);
		// Unlike queryVersions, these versions come from stored issued rows of type "version" for
		// the terminal, not from the agent.
		List<IssuedInfo> issuedList = issuedService.findBy(reqMap);
		for(IssuedInfo info : issuedList) {
			map = new HashMap<>();
			map.put("id", info.getVersionNo());
			map.put("text", info.getVersionNo());
			resList.add(map);
		}
		return resList;
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValid", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValid(String terminalId) {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("terminalId", terminalId);
		// True only when no stored terminal has this id; any match returns false.
		List<TerminalInfo> list = terminalInfoService.findBy(reqMap);
		if(list.size()>0){
			return false;
		}
		return true;
	}
	
	
	@RequestMapping(method = RequestMethod.GET, value = "/uniqueIpValid", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueIpValid(String terminalAddress) {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("terminalAddress", terminalAddress);
		// Same check as uniqueValid, keyed on terminalAddress.
		List<TerminalInfo> list = terminalInfoService.findBy(reqMap);
		if(list.size()>0){
			return false;
		}
		return true;
	}
	
	
	/**
	 * 终端更新
	 * @param ids
	 * @param versionId
	 * @param terminalId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/updateVersion", headers = "Accept=application/json")
	@SystemControllerLog(optModule="终端管理",optType="更新终端",description="更新终端版本")
	@ResponseBody
	public boolean updateVersion(String ids,@RequestParam("versionId")String versionId,@RequestParam("terminalId")String terminalId) {
		try {
			System.out.println("versionId="+versionId);
			System.out.println("terminalId="+terminalId);
			// The lookup is inside the try, so an unknown terminal id also ends in the catch and
			// returns false.
			TerminalInfo info = terminalInfoService.getById(terminalId);
			System.out.println("info="+info);
			System.out.println("info.getTerminalAddress()="+info.getTerminalAddress());
			System.out.println("info.getAgentPort()="+info.getAgentPort());
			String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(), info.getAgentPort());
			AgentManagerProxy.updateVersion(jmxURL, versionId);
			// The version is saved as in use only after the agent call returns without throwing.
			info.setUseVersionNo(versionId);
			terminalInfoService.merge(info);
			return true;
		}catch(Exception e) {
			log.error("版本更新失败:"+e.getMessage());
			return false;
		}
	}
	
	/**
	 * 终端回退
	 * @param ids
	 * @param versionName
	 * @param terminalId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/restoreVersion", headers = "Accept=application/json")
	@SystemControllerLog(optModule="终端管理",optType="回退终端",description="回退终端版本")
	@ResponseBody
	public boolean restoreVersion(String ids,@RequestParam("versionName")String versionName,@RequestParam("terminalId")String terminalId) {
		// Here the lookup and URL building sit outside the try, so only a failing agent call or
		// merge is turned into false.
		TerminalInfo info = terminalInfoService.getById(terminalId);
		String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(), info.getAgentPort());
		try {
			AgentManagerProxy.restoreVersion(jmxURL, versionName);
			info.setUseVersionNo(versionName);
			terminalInfoService.merge(info);
			return true;
		}catch(Exception e) {
			log.error("版本恢复失败:"+e.getMessage());
			return false;
		}
	}
	
	/**
	 * 清理备份
	 * @param ids
	 * @param versionName
	 * @param terminalId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/deleteVersion", headers = "Accept=application/json")
	@SystemControllerLog(optModule="终端管理",optType="删除备份",description="删除终端备份版本")
	@ResponseBody
	public boolean deleteVersion(String ids,@RequestParam("versionName")String versionName,@RequestParam("terminalId")String terminalId) {
		TerminalInfo info = terminalInfoService.getById(terminalId);
		String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(), info.getAgentPort());
		try {
			// Only the agent's backup is removed; the terminal row is not changed.
			AgentManagerProxy.deleteVersion(jmxURL, versionName);
			return true;
		}catch(Exception e) {
			log.error("版本清理失败:"+e.getMessage());
			return false;
		}
	}
	
	/**
	 * 查询隔离的替代终端
	 * @param terminalId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/queryGeliTerminal", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> queryGeliTerminal(@RequestParam("terminalId")String terminalId,@RequestParam("systemId")String systemId) {
		List<Map<String, Object>> resList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		// Offers the other terminals of the same system; the option value is the terminal's
		// address and the label is its id.
		List<TerminalInfo> infoList = terminalInfoService.findBy("terminalSystem", systemId);
		for(TerminalInfo info : infoList) {
			if(info.getTerminalId().equals(terminalId)) {
				continue;
			}
			map = new HashMap<>();
			map.put("id", info.getTerminalAddress());
			map.put("text", info.getTerminalId());
			resList.add(map);
		}
		if(resList.isEmpty()) {
			map = new HashMap<>();
			map.put("id", "127.0.0.1");
			map.put("text", terminalId);
			resList.add(map);
		}
		return resList;
	}
	
	/**
	 * 获取终端日志
	 * @param terminalId
	 * @return
	 */
	@RequestMapping(value = "terminalLog")
	@SystemControllerLog(optModule="终端管理",optType="查询终端日志",description="查看终端日志")
	public ModelAndView terminalLog(String terminalId) {
		ModelAndView mv = new ModelAndView("../jsp/terminalManager/terminalLog");
		TerminalInfo info = terminalInfoService.getById(terminalId);
		try {
			// Connects on the terminal port, not the agent port, and reads the load info through
			// CommCmdProxy.
			String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(),info.getTerminalPort());
			CommCmdProxy proxy = new CommCmdProxy(jmxURL);
			RetStatus ret = proxy.getEscLoadInfo();
			// Newlines become <br/> so the message shows line by line in the JSP; on failure a
			// fixed message is shown instead.
			mv.addObject("msg", ret.getMsg().replaceAll("\n", "<br/>"));
		} catch (Exception e) {
			e.printStackTrace();
			mv.addObject("msg", "获取终端日志失败");
		}
		
		return mv;
	}
	/**
	 * 查看agent 参数
	 * 
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/agentConf", headers = "Accept=application/json")
	@SystemControllerLog(optModule="终端管理",optType="参数管理",description="参数管理")
	public ModelAndView agentConf(String terminalId){
		ModelAndView mv = new ModelAndView("../jsp/terminalManager/agentConf");
		List<LinkedHashMap<String,String>> resultList = null;
		TerminalInfo info = terminalInfoService.getById(terminalId);
		try {
			String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(), info.getAgentPort());
			// When the agent call fails, "configs" is never added, so the page gets no config
			// list.
			resultList = AgentManagerProxy.configManager(jmxURL);
			mv.addObject("configs", resultList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mv;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/updatAagentConf", headers = "Accept=application/json")
	@SystemControllerLog(optModule="终端管理",optType="更新参数",description="更新参数")
	@ResponseBody
	public boolean updatAagentConf(String[] keys,String[] values,String[] comments,String terminalId){
		List<LinkedHashMap<String,String>> updateList = new ArrayList<>();
		for(int i = 0 ; i < keys.length; i++) {
			LinkedHashMap<String,String> map = new LinkedHashMap<>();
			// Rows with an empty or null key are dropped, so blank rows in the form send nothing;
			// the order of the rest is kept.
			if(keys[i]!=null && !"".equals(keys[i])) {
				map.put("key", keys[i]);
				map.put("value", values[i]);
				map.put("comment", comments[i]);
				updateList.add(map);
			}
		}
		TerminalInfo info = terminalInfoService.getById(terminalId);
		try {
			String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(), info.getAgentPort());
			String res = AgentManagerProxy.updateConfig(jmxURL, updateList);
			// Only the exact reply "S" counts as success; any other reply or an exception returns
			// false.
			if(!"S".equals(res)) {
				return false;
			}
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
