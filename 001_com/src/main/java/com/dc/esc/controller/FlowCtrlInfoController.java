/*
 * Manages flow-control entries under /flowcontrol, each tying a channel terminal, service terminal
 * and service name to a system and a token count. Listing and the edit page work like the other
 * config controllers, and two validators check the channel terminal, service terminal and service
 * name triple for duplicates. Publishing is per terminal: a FlowCtrlConfig is built for one system
 * and sent to each terminal whose terminalSystem matches, followed by
 * ConfigNotify.doNotifyTerminalUri. IssuedInfo rows of type 'flowcontrol' record which flow id
 * went to which terminal and system at which lastTime. issuedFlowCtrl compares those rows with the
 * flow's current lastTime.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.FlowCtrlConfig;
import com.dc.esc.client.publish.impl.PublishFlowCtrl;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.FlowCtrlInfo;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.service.impl.FlowCtrlInfoServiceImpl;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 流量配置信息控制层
 */
@Controller
@RequestMapping("/flowcontrol")
public class FlowCtrlInfoController {

	@Autowired
	FlowCtrlInfoServiceImpl flowServiceImpl;

	@Autowired
	TerminalInfoServiceImpl terminalInfoService;
	
	/**
	 * Holds the IssuedInfo records that issuedFlowCtrl reads and doIssued writes.
	 */
	@Autowired
	IssuedInfoServiceImpl issuedInfoService;
	
	/**
	 * 获取所有的流量配置信息
	 * @param channelTerminal 通道终端
	 * @param systemId 系统ID
	 * @param serviceName 服务名称
	 * @param serviceTerminal 服务终端
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST,value="/getAll", headers="Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam("page") int pageNo, @RequestParam("rows") int rowCount,
			@RequestParam("channelTerminal") String channelTerminal, @RequestParam("systemId") String systemId, 
			@RequestParam("serviceName") String serviceName, @RequestParam("serviceTerminal") String serviceTerminal) {
		//构造HQL条件和搜索参数
		String hql = "FROM FlowCtrlInfo t WHERE 1=1";
		// Every non-empty filter adds one placeholder and one condition in the same order, so the
		// two lists stay aligned. A null or empty value skips its filter.
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (channelTerminal != null && !"".equals(channelTerminal)) {
			hql = hql + " and channelTerminal = ?";
			SearchCondition search = new SearchCondition("channelTerminal", channelTerminal);
			searchConds.add(search);
		}
		if (systemId != null && !"".equals(systemId)) {
			hql = hql + " and systemId = ?";
			SearchCondition search = new SearchCondition("systemId", systemId);
			searchConds.add(search);
		}
		if (serviceTerminal != null && !"".equals(serviceTerminal)) {
			hql = hql + " and serviceTerminal = ?";
			SearchCondition search = new SearchCondition("serviceTerminal", serviceTerminal);
			searchConds.add(search);
		}
		// serviceName is matched as a substring through LIKE, while the other three filters are
		// exact.
		if (serviceName != null && !"".equals(serviceName)) {
			hql = hql + " and serviceName like ?";
			SearchCondition search = new SearchCondition("serviceName", "%" + serviceName + "%");
			searchConds.add(search);
		}
		//获取页面内容和数量
		Page page = flowServiceImpl.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<FlowCtrlInfo> rows = flowServiceImpl.findBy(hql, page, searchConds);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}

	/**
	 * 添加或者修改流量配置信息
	 * @param info
	 * @return
	 */
	@SystemControllerLog(optModule="流量配置", optType="编辑", description="编辑流量配置信息")
	@RequestMapping(method=RequestMethod.POST,value="/add", headers="Accept=application/json")
	@ResponseBody
	public boolean add(FlowCtrlInfo info) {
		// This timestamp is what issuedFlowCtrl matches against the times of IssuedInfo rows.
		// After an edit, earlier publications of this flow therefore show as not issued until
		// doIssued runs again.
		info.setLastTime(DateUtils.format(new Date()));
		flowServiceImpl.save(info);
		return true;
	}

	/**
	 * 根据流量配置ID，删除流量配置信息
	 * @param flowIds
	 * @return
	 */
	@SystemControllerLog(optModule="流量配置", optType="删除", description="删除流量配置信息")
	@RequestMapping(method=RequestMethod.POST, value="/delete", headers="Accept=application/json")
	@ResponseBody
	public boolean delete(String flowIds) {
		// Each flow's system is read before deleteById, so it is still known once the row is gone.
		List<String> systemIds = new ArrayList<String>();
		for (String id : flowIds.split(",")) {
			systemIds.add(flowServiceImpl.getById(id).getSystemId());
			flowServiceImpl.deleteById(id);
		}
		//按系统分组后重新发布流量配置
		List<FlowCtrlInfo> flowCtrlInfos = flowServiceImpl.getAll();
		// Systems that lost flows get an entry even when none of their flows remain, so their
		// terminals are sent a config with no flow items. For example, deleting the only flow of
		// system S publishes an empty FlowCtrlConfig for S.
		Map<String, List<FlowCtrlInfo>> map = new HashMap<>();
		for (String systemId : systemIds) {
			if (!map.containsKey(systemId)) {
				map.put(systemId, new ArrayList<FlowCtrlInfo>());
			}
		}
		// All remaining flows are grouped by system, including systems the deletion did not touch,
		// so those systems are republished as well.
		for (FlowCtrlInfo fci : flowCtrlInfos) {
			if (map.containsKey(fci.getSystemId())) {
				map.get(fci.getSystemId()).add(fci);
			} else {
				List<FlowCtrlInfo> infoList = new ArrayList<>();
				infoList.add(fci);
				map.put(fci.getSystemId(), infoList);
			}
		}
		for (String key : map.keySet()) {
			List<FlowCtrlInfo> infoList = map.get(key);
			FlowCtrlConfig config = new FlowCtrlConfig(key);
			for (FlowCtrlInfo fci : infoList) {
				// A service-provider entry is added for every flow here, whereas doIssued adds one
				// only for the first flow.
				config.addFlowItem("", "", fci.getChannelTerminal(), fci.getSystemId(), fci.getServiceTerminal(), fci.getServiceName(), fci.getTokenNum()+"");
				config.addServicePrivder("", "", fci.getSystemId(), fci.getServiceName());
			}
			// As in doIssued, each terminal of the system gets its flows and is notified.
			for (TerminalInfo tinfo : terminalInfoService.findBy("terminalSystem", key)) {
				PublishFlowCtrl flowCtrl = new PublishFlowCtrl(tinfo.getTerminalId(), config);
				flowCtrl.publish();
				ConfigNotify.doNotifyTerminalUri(tinfo.getTerminalId());
			}
		}
		return true;
	}

	/**
	 * 根据流量配置id，获取该流量配置信息
	 * @param flowId
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET,value="/editPage",headers="Accept=application/json")
	public ModelAndView editPage(String flowId) {
		ModelAndView mv = new ModelAndView("../jsp/flowcontrol/editFlowCtrl");
		FlowCtrlInfo info =flowServiceImpl.getById(flowId);
		mv.addObject("entity", info);
		return mv;
	}

	/**
	 * 流量配置，输入框回调验证：通道终端、服务终端、服务名称均不为空时，验证该组合是否已存在
	 * @param channelTerminal
	 * @param serviceTerminal
	 * @param serviceName
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET,value="/uniqueValid", headers="Accept=application/json")
	@ResponseBody
	public boolean uniqueValid(String channelTerminal,
			String serviceTerminal,String serviceName) {
		// The lookup runs only when all three fields are non-empty; otherwise the result is true.
		// A non-empty result means the triple is already taken, so false is returned.
		if (!"".equals(channelTerminal) && !"".equals(serviceTerminal)
				&& !"".equals(serviceName)) {
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("channelTerminal", channelTerminal);
			reqMap.put("serviceTerminal", serviceTerminal);
			reqMap.put("serviceName", serviceName);
			List<FlowCtrlInfo> list = flowServiceImpl.findBy(reqMap);
			if (list.size() > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 修改时的唯一性验证：已存在的同组合记录只能是当前记录本身
	 * @param id
	 * @param channelTerminal
	 * @param serviceTerminal
	 * @param serviceName
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET,value="/uniqueValid1", headers="Accept=application/json")
	@ResponseBody
	public boolean uniqueValid1(String id, String channelTerminal,
			String serviceTerminal, String serviceName) {
		if (!"".equals(channelTerminal) && !"".equals(serviceTerminal)
				&& !"".equals(serviceName)) {
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("channelTerminal", channelTerminal);
			reqMap.put("serviceTerminal", serviceTerminal);
			reqMap.put("serviceName", serviceName);
			List<FlowCtrlInfo> list = flowServiceImpl.findBy(reqMap);
			// In the edit case, two or more matches always fail. Exactly one match passes only
			// when its id equals the id of the record being edited, and no match passes.
			if(list.size()>1){
				return false;
			}
			if(list.size()==1){
				FlowCtrlInfo info = list.get(0);
				if(info.getId().equals(id)){
					return true;
				}else{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 获取下发的流量配置
	 * @param flowId
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST,value="/issuedFlowCtrl", headers="Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> issuedFlowCtrl(String flowId) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		//1.通过流量配置id,获取该配置所属系统
		FlowCtrlInfo flowInfo = flowServiceImpl.getById(flowId);
		// A flow without a system has no terminals to list, so an empty list is returned.
		String systemId = flowInfo.getSystemId();
		if(systemId==null||"".equals(systemId)){
			return resList;
		}
		//获取该系统的终端列表
		List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalSystem", systemId);
		for(TerminalInfo tinfo:terminalInfos){
			//判断该流量配置id,是否已经下发给终端
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("typeValue", flowId);
			reqMap.put("terminalId", tinfo.getTerminalId());
			reqMap.put("type", "flowcontrol");
			reqMap.put("systemId", flowInfo.getSystemId());
			reqMap.put("times", flowInfo.getLastTime());
			List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
			// The text field carries HTML markup shown next to the terminal id, while the id field
			// holds the bare terminal id.
			String text = "&nbsp;&nbsp;<font color='red'>[未下发]</font>";
			if(lists.size()>0){
				text = "&nbsp;&nbsp;[已下发]";
			}
			// A new map is made for each terminal; reusing one map would put the same object in
			// every list entry.
			map = new HashMap<String,Object>();
			map.put("id", tinfo.getTerminalId());
			map.put("text", tinfo.getTerminalId()+text);
			resList.add(map);
		}
		return resList;
	}
	
	/**
	 * 下发流量配置信息
	 * @param flowId
	 * @param ids
	 * @return
	 */
	@SystemControllerLog(optModule="流量配置", optType="下发", description="下发流量配置信息")
	@RequestMapping(method=RequestMethod.POST,value="/doIssued", headers="Accept=application/json")
	@ResponseBody
	public Map<String, Object> doIssued(String flowId, String ids) {
		String result = "";
		HashSet<String> succmsg = new HashSet<String>();
		HashSet<String> failmsg = new HashSet<String>();
		//通过流量id获取流量通过配置信息
		FlowCtrlInfo flowInfo = flowServiceImpl.getById(flowId);
		// ids is a comma-separated list of terminal ids, and each terminal is published, recorded
		// and reported on its own.
		for (String tmnlId : ids.split(",")) {
			//1.从下发信息中找到该终端已下发的流量配置信息
			HashSet<String> set = new HashSet<String>();
			List<FlowCtrlInfo> issuedFlowList = new ArrayList<FlowCtrlInfo>();
			set.add(flowInfo.getId());
			issuedFlowList.add(flowInfo);
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("terminalId", tmnlId);
			reqMap.put("type", "flowcontrol");
			reqMap.put("systemId", flowInfo.getSystemId());
			// These are the terminal's earlier flowcontrol records for this system. The same list
			// is used after publishing to choose the record-update branch.
			List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
			for (IssuedInfo info : lists) {
				if (!set.contains(info.getTypeValue())) {
					FlowCtrlInfo f = flowServiceImpl.getById(info.getTypeValue());
					// Records whose flow can no longer be loaded are left out of the config.
					if (f != null) {
						issuedFlowList.add(f);
					}
				}
				set.add(info.getTypeValue());
			} 
			//2.构建配置信息
			FlowCtrlConfig config = new FlowCtrlConfig(flowInfo.getSystemId());
			int i1 = 0;
			for (FlowCtrlInfo fci : issuedFlowList) {
				config.addFlowItem("", "", fci.getChannelTerminal(), fci.getSystemId(), fci.getServiceTerminal(), fci.getServiceName(), fci.getTokenNum()+"");
				// Only the first entry, which is always the flow being issued, adds a
				// service-provider entry.
				if (i1 == 0) {
					config.addServicePrivder("", "", fci.getSystemId(), fci.getServiceName());
				}
				i1++;
			}
			// If publishing or notifying a terminal throws, that terminal goes into failmsg and
			// the loop moves on. Its IssuedInfo is left as it was, and it never reaches succmsg.
			try {
				// 下发配置信息
				PublishFlowCtrl flowCtrl = new PublishFlowCtrl(
						tmnlId, config);
				flowCtrl.publish();
				ConfigNotify.doNotifyTerminalUri(tmnlId);
			} catch (Exception e) {
				failmsg.add(tmnlId);
				continue;
			}
			// 3.更新下发状态
			Map<String, String> issuedMap = new HashMap<String, String>();
			issuedMap.put("type", "flowcontrol");
			issuedMap.put("typeValue", flowInfo.getId());
			// All records for this flow id are scanned. Rows tagged with a system other than the
			// flow's current one are deleted, and a row for this terminal lends its id to the new
			// record.
			List<IssuedInfo> issuedList = issuedInfoService.findBy(issuedMap);
			IssuedInfo issued = new IssuedInfo();
			for(IssuedInfo iss:issuedList){
				if(!iss.getSystemId().equals(flowInfo.getSystemId())){
					issuedInfoService.delete(iss);
					continue;
				}
				if(iss.getTerminalId().equals(tmnlId)){
					// The merged record then carries the id of the terminal's existing row for
					// this flow.
					issued.setId(iss.getId());
				}
			}
			// Every branch stores the same values: this flow, this terminal, the flow's system and
			// its current lastTime. A re-issue therefore moves times up to the latest lastTime.
			if (lists.isEmpty()) { 
				issued.setTimes(flowInfo.getLastTime());
				issued.setType("flowcontrol");
				issued.setTerminalId(tmnlId);
				issued.setTypeValue(flowInfo.getId());
				issued.setSystemId(flowInfo.getSystemId());
				issuedInfoService.merge(issued);
			} else {
				if (set.contains(flowInfo.getId())) {
					issued.setType("flowcontrol");
					issued.setTerminalId(tmnlId);
					issued.setTimes(flowInfo.getLastTime());
					issued.setSystemId(flowInfo.getSystemId());
					issued.setTerminalId(tmnlId);
					issued.setTypeValue(flowInfo.getId());	
					issuedInfoService.merge(issued);
				} else {
					issued.setTimes(flowInfo.getLastTime());
					issued.setType("flowcontrol");
					issued.setTerminalId(tmnlId);
					issued.setTypeValue(flowInfo.getId());
					issued.setSystemId(flowInfo.getSystemId());
					issuedInfoService.merge(issued);
				}
			}
			// A terminal counts as a success only once its record has been merged.
			succmsg.add(tmnlId);
		}

		//返回结果
		result = "<b>流控配置下发结果：</b><br/>";
		// With succmsg {T1,T2} and failmsg {T3}, the message lists T1,T2 as succeeded, then a
		// <br/>, then T3 as failed. The order of ids follows HashSet iteration.
		if (succmsg.size() > 0)  {
			result = result+"-终端["+terminalSet(succmsg)+"]流控配置下发成功，";
		}
		if (failmsg.size() > 0) {
			if (succmsg.size() > 0) {
				result += "<br/>";
			}
			result = result + "-终端[" + terminalSet(failmsg) + "]流控配置下发失败。";
		}

		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("result", result);
		return resMap;
	}

	/**
	 * 将终端id集合转换成字符串
	 * @param terminalSet
	 * @return
	 */
	private String terminalSet(HashSet<String> terminalSet) {
		// Joins the ids with commas and no trailing comma, so {A,B} gives 'A,B' in iteration order
		// and an empty set gives an empty string.
		String result = "";
		for (String tmnl : terminalSet) {
			if (!"".equals(result)) {
				result += ",";
			}
			result += tmnl;
		}
		return result;
	}

}
