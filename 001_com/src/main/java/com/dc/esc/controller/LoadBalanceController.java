/*
 * Serves the load-balance screens under /balance: a paged query, create and edit with duplicate
 * checks, removal, an edit-page view and publication. Rows are read and written through the
 * injected service. Publication rebuilds one BalanceConfig from every stored row, hands it to
 * PublishBalance and then signals the router through ConfigNotify. Create and edit only touch the
 * database, so their changes reach the published config only when doIssued runs or a delete
 * republishes. The uniqueness endpoints answer true when a value may be used and false when it
 * clashes.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.BalanceConfig;
import com.dc.esc.client.publish.impl.PublishBalance;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.LoadBalance;
import com.dc.esc.service.impl.LoadBalanceServiceImpl;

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
 * 负载均衡配置信息
 */
@Controller
@RequestMapping("/balance")
public class LoadBalanceController {
	
	@Autowired
    LoadBalanceServiceImpl loadBalanceService;
	
	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
    public @ResponseBody
    Map<String, Object> getAll(@RequestParam("page") int pageNo,
            @RequestParam("rows") int rowCount, 
            @RequestParam("systemAb") String systemAb) {
        // The always-true 1=1 lets each optional filter be appended with " and ..." without
        // tracking whether it is the first; with no systemAb the query lists every row.
        String hql = "FROM LoadBalance t WHERE 1=1";
        List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
        if (systemAb != null && !"".equals(systemAb)) { // 系统标识条件查询
    		hql += " and systemAb = ?";
    		SearchCondition search = new SearchCondition("systemAb", systemAb);
            searchConds.add(search);
    	}
        // findPage sizes the result by rowCount and counts the matches. The requested page number
        // must be set on it before findBy, which fetches that page's rows with the same HQL and
        // conditions, so total and rows stay consistent.
        Page page = loadBalanceService.findPage(hql, rowCount, searchConds);
        page.setPage(pageNo);
        List<LoadBalance> rows = loadBalanceService.findBy(hql, page, searchConds);
        // The reply carries total, the count of all matching rows, and rows, the current page
        // only.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("total", page.getResultCount());
        result.put("rows", rows);

        return result;
    }

	
	// 增加负载均衡配置信息
	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "负载均衡", optType = "编辑", description = "编辑负载均衡信息")
    public @ResponseBody
    int add(LoadBalance info) {
		int flag = 0; // 标识（0：添加，1：系统 AB+机构代码+服务代码重复，2：系统 AB+机构代码重复）
		Map<String, String> reqMap = new HashMap<String, String>();
		String serviceId = info.getServiceId();
		// A null or empty serviceId goes to the else branch, which searches with serviceId set to
		// an empty string rather than null.
		if(serviceId!=null && !serviceId.equals("")){ //处理服务编码
			reqMap.put("systemAb", info.getSystemAb());
	        reqMap.put("terminalId", info.getTerminalId());
	        reqMap.put("serviceId", info.getServiceId());
	        List<LoadBalance> list = loadBalanceService.findBy(reqMap);
	        // Any existing row with the same systemAb, terminalId and serviceId rejects the add
	        // with 1, and nothing is saved.
	        if(list.size()>0){
	        	flag = 1;
	        	return flag;
	        }
		}else{
			reqMap.put("systemAb", info.getSystemAb());
	        reqMap.put("terminalId", info.getTerminalId());
	        reqMap.put("serviceId", "");
	        List<LoadBalance> list = loadBalanceService.findBy(reqMap);
	        if(list.size()>0){
	        	flag = 2;
	        	return flag;
	        }
		}
        // Reached only when no duplicate was found; the row is stored but not published.
        loadBalanceService.save(info);

        return flag;
    }

	// 修改负载均衡配置信息
	@RequestMapping(method = RequestMethod.POST, value = "/update", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "负载均衡", optType = "编辑", description = "编辑负载均衡信息")
    public @ResponseBody
    boolean update(LoadBalance info) {
		// Loads the stored row and copies only the five editable fields onto it, so fields outside
		// this list keep their stored values. No duplicate check or publishing happens here.
		LoadBalance loadB = loadBalanceService.getById(info.getId());
		loadB.setBalanceType(info.getBalanceType());
		loadB.setSystemAb(info.getSystemAb());
		loadB.setTerminalId(info.getTerminalId());
		loadB.setServiceId(info.getServiceId());
		loadB.setBalanceRatio(info.getBalanceRatio());
        loadBalanceService.save(loadB);

        return true;
    }
	
	// 删除负载均衡配置信息
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "负载均衡", optType = "删除", description = "删除负载均衡信息")
    public @ResponseBody
    boolean delete(String ids) {
    	// ids is a comma-separated list, e.g. "a,b" deletes two rows in turn.
    	for (String id : ids.split(",")) {
            loadBalanceService.deleteById(id);
        }
    	// After deleting, the full config is rebuilt from the remaining rows and published, the
    	// same steps as doIssued, so the removal reaches the router at once.
    	List<LoadBalance> balances = loadBalanceService.getAll();
    	BalanceConfig config = new BalanceConfig();
    	for(LoadBalance balance : balances){
    		config.addBalance(balance.getBalanceType(), balance.getTerminalId(), balance.getServiceId(), balance.getBalanceRatio());
    	}
    	PublishBalance publish = new PublishBalance("",config);
    	publish.publish();
    	ConfigNotify.doNotifyRouter();
        return true;
    }
	
	// 页面跳转
	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
    public ModelAndView editPage(String id) {
        ModelAndView mv = new ModelAndView("../jsp/loadBalance/editLoadBalance");
        LoadBalance info = loadBalanceService.getById(id);
        mv.addObject("entity", info);
        
        return mv;
    }
	
	// 发布负载均衡配置信息
	@RequestMapping(method = RequestMethod.POST, value = "/doIssued", headers = "Accept=application/json")
    public @ResponseBody
    boolean doIssued() {
    	// Each row becomes one entry of type, terminalId, serviceId and ratio; systemAb is not
    	// passed. The whole list is published together before the router is notified, and with no
    	// rows an empty config is published.
    	List<LoadBalance> balances = loadBalanceService.getAll();
    	BalanceConfig config = new BalanceConfig();
    	for(LoadBalance balance : balances){
    		config.addBalance(balance.getBalanceType(), balance.getTerminalId(), balance.getServiceId(), balance.getBalanceRatio());
    	}
    	PublishBalance publish = new PublishBalance("",config);
    	publish.publish();
    	ConfigNotify.doNotifyRouter();
        return true;
    }
	
	// 唯一性验证
	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValid", headers = "Accept=application/json")
    public @ResponseBody
    boolean uniqueValid(String systemId, String balancePolicy, String loadType, String balanceValue) {
		// Only empty strings skip the lookup and return true. When all four values are given, any
		// matching row means the combination is taken.
		if(!"".equals(systemId) && !"".equals(balancePolicy) && !"".equals(loadType) && !"".equals(balanceValue)){
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("systemAb", systemId);
			reqMap.put("balancePolicy", balancePolicy);
			reqMap.put("loadType", loadType);
			reqMap.put("balanceValue", balanceValue);
			List<LoadBalance> list = loadBalanceService.findBy(reqMap);
			if (list.size() > 0) {
	            return false;
	        } 
		}
		return true;
    }
	
	// 唯一性验证：系统AB+机构代码不能重复
	@RequestMapping(method = RequestMethod.GET, value = "/uniqueSystem", headers = "Accept=application/json")
	public @ResponseBody
	boolean uniqueValid(String systemAb, String terminalId) {
		// This shares its Java name with the four-argument check; Spring tells them apart by the
		// /uniqueSystem path. Any existing row for this systemAb and terminalId makes the pair
		// unavailable.
		if (!"".equals(systemAb) && !"".equals(terminalId)) {
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("systemAb", systemAb);
			reqMap.put("terminalId", terminalId);
			List<LoadBalance> list = loadBalanceService.findBy(reqMap);
			if (list.size() > 0) {
				return false;
			}
		}
		return true;
	}
	
	// 唯一性验证：系统AB+机构代码不能重复(修改时)
	@RequestMapping(method = RequestMethod.GET, value = "/uniqueSystem1", headers = "Accept=application/json")
	public @ResponseBody
	boolean uniqueValid1(String id, String systemId, String terminalId) {
		if (!"".equals(systemId) && !"".equals(terminalId)) {
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("systemAb", systemId);
			reqMap.put("terminalId", terminalId);
			List<LoadBalance> list = loadBalanceService.findBy(reqMap);
			// During an edit the record itself may match. More than one match is a clash, and
			// exactly one is allowed only when its id is the one being edited: editing id 7 and
			// finding row 7 gives true, finding row 9 gives false.
			if (list.size() > 1) {
				return false;
			} else if (list.size() == 1) {
				if(list.get(0).getId().equals(id)){
					return true;
				}else{
					return false;
				}
			}
		}
		return true;
	}
	
	// 唯一性验证(修改时)
	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValid1", headers = "Accept=application/json")
    public @ResponseBody
    boolean uniqueValid1(String id, String systemId, String balancePolicy, String loadType, String balanceValue) {
		if(!"".equals(systemId) && !"".equals(balancePolicy) && !"".equals(loadType) && !"".equals(balanceValue)){
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("systemAb", systemId);
			reqMap.put("balancePolicy", balancePolicy);
			reqMap.put("loadType", loadType);
			reqMap.put("balanceValue", balanceValue);
			List<LoadBalance> list = loadBalanceService.findBy(reqMap);
			// Applies the same edit rule to the four policy fields: a single match is accepted
			// only if it is the record being edited.
			if (list.size() > 1) {
	            return false;
	        } else if(list.size()==1){
	        	if(list.get(0).getId().equals(id)){
	        		return true;
	        	}else{
	        		return false;
	        	}
	        }
		}
		return true;
    }
}
