/*
 * Serves the fault-configuration screens under /fault: paged search of FaultInfo records, saving,
 * deleting, loading one record for the edit page, and pushing the whole fault table out. Search
 * builds an HQL string and a matching list of SearchCondition values side by side, so the nth '?'
 * pairs with the nth condition. Delete and doIssued end the same way. Every remaining FaultInfo is
 * folded into one FaultConfig by type and value, published with an empty target string, and then
 * ConfigNotify.doNotifyRouter is called. Saving does not publish, so saved values go out only on
 * the next delete or issue.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.FaultConfig;
import com.dc.esc.client.publish.impl.PublishFaultCtrl;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.FaultInfo;
import com.dc.esc.service.impl.FaultInfoServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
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
 * 故障情况配置控制层
 */
@Controller
@RequestMapping("/fault")
public class FaultInfoController {

	@Autowired
	FaultInfoServiceImpl faultInfoService;

	/**
	 * 获取所有的故障配置信息
	 * @param faultType 故障类型
	 * @param channelSystem 通道系统
	 * @param serviceSystem 服务系统
	 * @param terminalId 终端ID
	 * @param serviceId 服务ID
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST, value="/getAll", headers="Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam("page") int pageNo, @RequestParam("rows") int rowCount,
			@RequestParam("faultType") String faultType, @RequestParam("channelSystem") String channelSystem, 
			@RequestParam("serviceSystem") String serviceSystem, @RequestParam("terminalId") String terminalId,
			@RequestParam("serviceId") String serviceId) {
		//构造HQL条件和搜索参数
		String hql = "FROM FaultInfo t WHERE 1=1";
		// Each non-empty filter appends one placeholder and one condition in the same order. The
		// two must stay aligned, so a new filter has to add both together. A null or empty value
		// skips its filter.
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (faultType != null && !"".equals(faultType)) {
			hql = hql + " and faultType = ?";
			SearchCondition search = new SearchCondition("faultType", faultType);
			searchConds.add(search);
		}
		if (channelSystem != null && !"".equals(channelSystem)) {
			hql = hql + " and channelSystem = ?";
			SearchCondition search = new SearchCondition("channelSystem", channelSystem);
			searchConds.add(search);
		}
		if (serviceSystem != null && !"".equals(serviceSystem)) {
			hql = hql + " and serviceSystem = ?";
			SearchCondition search = new SearchCondition("serviceSystem", serviceSystem);
			searchConds.add(search);
		}
		// terminalId and serviceId match as substrings because the value is wrapped in % for LIKE,
		// so 'T01' also matches 'AT012'. The other three filters need an exact match.
		if (terminalId != null && !"".equals(terminalId)) {
			hql = hql + " and terminalId like ?";
			SearchCondition search = new SearchCondition("terminalId", "%" + terminalId + "%");
			searchConds.add(search);
		}
		if (serviceId != null && !"".equals(serviceId)) {
			hql = hql + " and serviceId like ?";
			SearchCondition search = new SearchCondition("serviceId", "%" + serviceId + "%");
			searchConds.add(search);
		}
		//获取页面内容和数量
		Page page = faultInfoService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<FaultInfo> rows = faultInfoService.findBy(hql, page, searchConds);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}

	/**
	 * 添加或者保存故障配置信息
	 * @param info
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST, value="/add", headers="Accept=application/json")
	@SystemControllerLog(optModule="故障管理", optType="编辑", description="编辑故障管理信息")
	@ResponseBody
	public boolean add(FaultInfo info) {
		// Nothing is published here, unlike delete and doIssued.
		faultInfoService.save(info);
		return true;
	}

	/**
	 * 根据故障ID，删除该故障配置信息
	 * @param faultIds
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST, value="/delete", headers="Accept=application/json")
	@SystemControllerLog(optModule="故障管理", optType="删除", description="删除故障管理信息")
	@ResponseBody
	public boolean delete(String faultIds) {
		// faultIds is a comma-separated list, so 'a,b' deletes two records one at a time.
		for (String id : faultIds.split(",")) {
			faultInfoService.deleteById(id);
		}
		// The config is rebuilt from what is left after the deletions, so the published set no
		// longer holds the removed faults.
		List<FaultInfo> faults = faultInfoService.getAll();
		FaultConfig config = new FaultConfig();
		for (FaultInfo fault : faults) {
			config.addFault(fault.getFaultType(), fault.getFaultValue());
		}
		// The config is published before doNotifyRouter is called, the same order doIssued uses.
		PublishFaultCtrl publish = new PublishFaultCtrl("", config);
		publish.publish();
        ConfigNotify.doNotifyRouter();
		return true;
	}

	/**
	 * 根据故障ID，获取故障配置信息
	 * @param faultId
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET,value="/editPage",headers="Accept=application/json")
	public ModelAndView editPage(String faultId) {
		// The view name is a path relative to the view resolver, and the record is exposed to it
		// as 'entity'.
		ModelAndView mv = new ModelAndView("../jsp/faultManager/editFault");
		FaultInfo info =faultInfoService.getById(faultId);
		mv.addObject("entity", info);
		return mv;
	}

	/**
	 * 下发全部故障配置信息
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST, value="/doIssued", headers="Accept=application/json")
	@SystemControllerLog(optModule="故障管理", optType="下发", description="下发故障管理信息")
	@ResponseBody
	public boolean doIssued() {
		// Same rebuild, publish and notify sequence as delete, without removing anything first.
		List<FaultInfo> faults = faultInfoService.getAll();
		FaultConfig config = new FaultConfig();
		for (FaultInfo fault : faults) {
			config.addFault(fault.getFaultType(), fault.getFaultValue());
		}
		PublishFaultCtrl publish = new PublishFaultCtrl("", config);
		publish.publish();
        ConfigNotify.doNotifyRouter();
		return true;
	}
}
