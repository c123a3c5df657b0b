/*
 * Spring MVC controller that maintains service priority records identified by service terminal and
 * service name. It offers a paged search, save, bulk delete, an edit page and two uniqueness
 * checks. Saving and deleting only call ServicePriorityServiceImpl, and nothing is published to
 * terminals.
 */
package com.dc.esc.controller;

import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.ServicePriority;
import com.dc.esc.service.impl.ServicePriorityServiceImpl;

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
 * 说明: 服务优先顺序维护
 */
@Controller
@RequestMapping("/servicePriority")
public class ServicePriorityController {
	@Autowired
	ServicePriorityServiceImpl servicePriorityService;
	
	/**
	 * 说明:查询服务优先顺序维护列表
	 * @param pageNo
	 * @param rowCount
	 * @param serviceTerminal
	 * @param serviceName
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST,value="/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(
			@RequestParam(value = "page") int pageNo,
			@RequestParam(value = "rows") int rowCount,
			@RequestParam("serviceTerminal") String serviceTerminal,
			@RequestParam("serviceName") String serviceName) {
		// "WHERE 1=1" lets each optional filter append " and ...", and each condition is added in
		// the same order as its "?" placeholder.
		String hql = "FROM ServicePriority t WHERE 1=1";
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if(serviceTerminal!=null&&!"".equals(serviceTerminal)){
			hql += " and serviceTerminal like ?";
			// Both filters are substring matches, e.g. "pay" becomes "%pay%".
			SearchCondition search = new SearchCondition("serviceTerminal","%"+serviceTerminal+"%");
			searchConds.add(search);
		}
		if(serviceName!=null&&!"".equals(serviceName)){
			hql += " and serviceName like ?";
			SearchCondition search = new SearchCondition("serviceName","%"+serviceName+"%");
			searchConds.add(search);
		}
	
		// The page is sized and counted first, its page number is set next, and only then are that
		// page's rows fetched.
		Page page = servicePriorityService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<ServicePriority> rows = servicePriorityService.findBy(hql, page, searchConds);
		
		Map<String,Object> result = new HashMap<String,Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		
		return result;
	}
	/**
	 * 说明:服务优先顺序维护添加
	 * @param info
	 */
	@RequestMapping(method = RequestMethod.POST,value="/add", headers = "Accept=application/json")
	@ResponseBody
	public boolean add(ServicePriority info) {
		// The record is saved as received; no uniqueness check is made here, since uniqueValid and
		// uniqueValid1 are separate endpoints.
		servicePriorityService.save(info);
		return true;
	}
	/**
	 * 说明:服务优先顺序维护删除
	 * @param serviceIds
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST,value="/delete", headers = "Accept=application/json")
	@ResponseBody
	public boolean delete(String serviceIds) {
		// serviceIds is comma-separated, and each id is deleted in the order given.
		for (String id : serviceIds.split(",")) {
			servicePriorityService.deleteById(id);
		}
		return true;
	}

	/**
	 * 说明:编辑页面
	 * @param serviceId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET,value="/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String serviceId){
		// The page reads the record under the model name "entity".
		ModelAndView mv = new ModelAndView("../jsp/serviceManager/editServicePriority");
		ServicePriority info = servicePriorityService.getById(serviceId);
		mv.addObject("entity", info);
		return mv;
	}
	
	/**
	 * 说明:唯一性校验
	 * @param serviceTerminal
	 * @param serviceName
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET,value="/uniqueValid", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValid(String serviceTerminal,String serviceName){
		// If either value is empty, the check is skipped and true is returned; otherwise true only
		// when no record has both the same terminal and the same name.
		if(!"".equals(serviceTerminal)&&!"".equals(serviceName)){
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("serviceTerminal", serviceTerminal);
			reqMap.put("serviceName", serviceName);
			List<ServicePriority> list = servicePriorityService.findBy(reqMap);
			if(list.size()>0){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	/**
	 * 说明:唯一性校验1
	 * @param id
	 * @param serviceTerminal
	 * @param serviceName
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET,value="/uniqueValid1", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValid1(String id,String serviceTerminal,String serviceName){
		// This is the edit variant: a single match passes only when it is the record with this id,
		// no match passes, and two or more matches always give false.
		if(!"".equals(serviceTerminal)&&!"".equals(serviceName)){
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("serviceTerminal", serviceTerminal);
			reqMap.put("serviceName", serviceName);
			List<ServicePriority> list = servicePriorityService.findBy(reqMap);
			if(list.size()>1){
				return false;
			}else if(list.size()==1){
				if(list.get(0).getId().equals(id)){
					return true;
				}else{
					return false;
				}
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
}
