/*
 * Serves the base-service admin endpoints under /baseService: paged name search, save, delete,
 * edit page, a usage check and a name-uniqueness check. Reads and writes go through the injected
 * BaseServiceServiceImpl, and the usage check also queries AdapterFlowServiceImpl. Deleting, or
 * calling /doIssued, rebuilds a BaseServiceConfig from every stored base service, publishes it and
 * then sends the common config notification, in that order. Adding only saves and does not
 * publish.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.BaseServiceConfig;
import com.dc.esc.client.publish.impl.PublishBaseService;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.AdapterFlow;
import com.dc.esc.entity.BaseService;
import com.dc.esc.service.impl.AdapterFlowServiceImpl;
import com.dc.esc.service.impl.BaseServiceServiceImpl;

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

@Controller
@RequestMapping("/baseService")
public class BaseServiceController {

	@Autowired
	BaseServiceServiceImpl baseService;
	@Autowired
	AdapterFlowServiceImpl adapterFlowService;
	
	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam(value = "page") int pageNo, @RequestParam(value = "rows") int rowCount, @RequestParam(value = "baseServiceName") String baseServiceName) {
		
		// The always-true 1=1 lets the optional name filter be appended with " and" whether or not
		// it is present.
		String hql = "FROM BaseService t WHERE 1=1";
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (baseServiceName != null && !"".equals(baseServiceName)) {
			hql += " and baseServiceName like ?";
			// Wraps the name in % wildcards for a contains-match, e.g. "pay" becomes "%pay%",
			// bound to the single ? placeholder.
			SearchCondition search = new SearchCondition("baseServiceName", "%" + baseServiceName + "%");
			searchConds.add(search);
		}
		
		// The page is built before the order-by clause is appended, so the count uses the
		// unordered query with the same conditions.
		Page page = baseService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		
		hql += " order by baseServiceName ";
		
		List<BaseService> rows = baseService.findBy(hql, page, searchConds);
		Map<String, Object> result = new HashMap<String, Object>();
		// The response carries the overall match count under total and only the current page's
		// records under rows.
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "基础服务" , optType = "编辑" , description= "编辑基础服务信息")
	@ResponseBody
	public boolean add(BaseService info){
		baseService.save(info);
		
		return true;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "基础服务" , optType = "删除" , description= "删除基础服务信息")
	@ResponseBody
	public boolean delete(String ids) {
		// ids is a comma-separated list, e.g. "a,b" deletes two records; all are removed before
		// republishing, so the published list no longer contains them.
		for (String id : ids.split(","))
			baseService.deleteById(id);
		
		issuedBaseService();
		
		return true;
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String id){
		ModelAndView mv = new ModelAndView("../jsp/baseService/editBaseService");
		BaseService info = baseService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/doIssued", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "基础服务" , optType = "下发" , description= "下发基础服务信息")
	@ResponseBody
	public boolean doIssued(){
		issuedBaseService();
		return true;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/checkBaseService", headers = "Accept=application/json")
	@ResponseBody
	public String checkBaseService(String ids) {
		String result = "";
		
		// Stops at the first selected base service whose name appears in any adapter flow context,
		// so the result says only whether some selected service is in use, not which one.
		for(String id : ids.split(",")){
			BaseService bs = baseService.getById(id);
			// The pattern requires the name to be followed by "|", e.g. name "Foo" becomes
			// "%Foo|%" and matches the context "x Foo|y".
			List<AdapterFlow> adapters = adapterFlowService.find("FROM AdapterFlow WHERE adapterFlowContext like ?", "%"+bs.getBaseServiceName()+"|"+"%");
			if(adapters.size() > 0){
				result = "adapter";
				break;
			}
		}
		
		if("".equals(result))
			result = "ok";
		
		// Builds the JSON by hand, giving {"result":"adapter"} when a service is referenced and
		// {"result":"ok"} otherwise.
		return "{\"result\":\"" + result + "\"}";
	}
	
	/**发布基础服务*/
	private void issuedBaseService(){
		BaseServiceConfig config = new BaseServiceConfig();
		PublishBaseService baseservice = new PublishBaseService("000001",config);
		// Every stored base service is added, so the published config is a full snapshot rather
		// than a change list.
		List<BaseService>  services = baseService.getAll();
		for(BaseService bs : services){
			config.addBaseService(bs.getBaseServiceName(), bs.getBaseServiceClass());
		}
		baseservice.publish();
		// Notification runs after publish, so it goes out only once the new config has been
		// published.
		ConfigNotify.doNotifyCommon();
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValid" , headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValid(String baseServiceName){
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("baseServiceName", baseServiceName);
		List<BaseService> list = baseService.findBy(reqMap);
		// Any record returned for this name makes it unavailable; an empty result means the name
		// can be used.
		if(list.size()>0){
			return false;
		}else{
			return true;
		}
		
	}

}
