/*
 * Spring MVC endpoints under "/adapterFlow" for adapter flows: paged listing, add, delete, the add
 * and edit pages, dropdown lists, a reference check before delete, and re-issuing. A flow's
 * context is stored as comma-separated "service|flag" pairs, where the flag says whether the
 * service is forced. add builds that string from the form's ";"-separated names, and editPage,
 * getAdapterFlow and doIssued split it back. Each add, delete or issue also publishes or deletes
 * an AdapterFlowConfig under the fixed id "000001" and then calls ConfigNotify.doNotifyCommon.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.AdapterFlowConfig;
import com.dc.esc.client.publish.impl.PublishAdapterFlow;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.AdapterFlow;
import com.dc.esc.entity.BaseService;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.service.impl.AdapterFlowServiceImpl;
import com.dc.esc.service.impl.BaseServiceServiceImpl;
import com.dc.esc.service.impl.ProtocolInfoServiceImpl;
import com.dc.esc.service.impl.ServiceInfoServiceImpl;
import com.dc.esc.util.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 适配流程控制器
 */

@Controller
@RequestMapping(value = "/adapterFlow")
public class AdapterFlowController {

	@Autowired
	AdapterFlowServiceImpl adapterFlowService;
	
	@Autowired
	BaseServiceServiceImpl baseService;
	
	@Autowired
	ServiceInfoServiceImpl serviceInfoService;
	
	@Autowired
	ProtocolInfoServiceImpl protocolInfoService;
	
	/**
	 * 功能：获取所有流程
	 * 类型：方法
	 * @param pageNo
	 * @param rowCount
	 * @param adapterFlowName
	 */
	@RequestMapping(method= RequestMethod.POST, value = "/getAll", headers="Accept=application/json")
	@ResponseBody
	public Map<String,Object> getAll(@RequestParam("page") int pageNo,@RequestParam("rows") int rowCount ,
			@RequestParam("adapterFlowName") String adapterFlowName) {
		
		// The always-true "1=1" lets the optional name filter be appended with a plain " and ...".
		String hql = "FROM AdapterFlow t WHERE 1=1";
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if(adapterFlowName!=null&&!"".equals(adapterFlowName)){
			hql += " and adapterFlowName like ?";
			// The name is matched as a substring: "pay" becomes the pattern "%pay%", which is
			// bound to the single ? placeholder.
			SearchCondition search = new SearchCondition("adapterFlowName","%"+adapterFlowName+"%");
			searchConds.add(search);
		}
		// The Page is built from the same query, page size and conditions. The requested page
		// number is set on it afterwards, before findBy reads that page's rows.
		Page page = adapterFlowService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		
		List<AdapterFlow> rows = adapterFlowService.findBy(hql, page, searchConds);
		Map<String,Object> result = new HashMap<String,Object>();
		// total comes from the page object's result count, not from the size of rows, so the grid
		// can show the full count while it receives one page.
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
		
	}
	
	
	/**
	 * 功能：添加适配流程
	 * 类型：方法
	 * @param info
	 */
	@RequestMapping(method= RequestMethod.POST, value = "/add", headers="Accept=application/json")
	@SystemControllerLog(optModule = "适配流程", optType = "编辑", description = "编辑适配流程信息")
	@ResponseBody
	public boolean add(AdapterFlow info) {
		
		// The trimmed name is used both for the stored entity and for the published config, so the
		// two share one key.
		String name = info.getAdapterFlowName().trim();
		info.setAdapterFlowName(name);
		
		AdapterFlowConfig config = new AdapterFlowConfig(name);
		StringBuffer flowBuff = new StringBuffer();
		
		String adapterContext = info.getAdapterFlowContext();
		if(adapterContext!=null&&!"".equals(adapterContext)){
			// The forced list may be separated by ";" or ",". When the list is null, every service
			// is marked false.
			String focusExecute = info.getFouceExecute();
			// Example: the context "a;b;c" with fouceExecute "b" is stored as
			// "a|false,b|true,c|false", and the config gets a=false, b=true, c=false.
			String[] flows = adapterContext.split(";");
			if(flows!=null&&flows.length>0){
				for(String flow:flows){
					if(flowBuff.length()>0)flowBuff.append(",");
					// A service is forced only when the forced list names it whole.
					if(focusExecute!=null&&Arrays.asList(focusExecute.split("[;,]")).contains(flow)){
						flowBuff.append(flow+"|true");
						config.addService(flow,"true");
					}else{
						flowBuff.append(flow+"|false");
						config.addService(flow,"false");
					}
				}
			} 
			// The context is rewritten only when it was non-empty. An empty or null context is
			// saved as it is, and the config is published with no services.
			info.setAdapterFlowContext(flowBuff.toString());	
		}
		// Order per call: save the entity, publish its config, then send one common notify.
		adapterFlowService.save(info);
		PublishAdapterFlow flow = new PublishAdapterFlow("000001",config);
		flow.publish();
		ConfigNotify.doNotifyCommon();
		return true;	 
	}

	
	//删除适配流程
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "适配流程", optType = "删除", description = "删除适配流程信息")
	@ResponseBody
	public boolean delete(String ids) {
		// The name is read before the row is deleted because it is the only key used to delete the
		// published config. One notify is sent for each id.
		for(String id:ids.split(",")){
			AdapterFlow flowInfo = adapterFlowService.getById(id);
			String name = flowInfo.getAdapterFlowName();
			adapterFlowService.deleteById(id);
			AdapterFlowConfig config = new AdapterFlowConfig(name);
			PublishAdapterFlow flow = new PublishAdapterFlow("000001",config);
			flow.delete();
			ConfigNotify.doNotifyCommon();
		}
		return true;
	}
	
	
	/**
	 * 功能：获取修改页面
	 * 类型：方法
	 * @param id
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String id) {
		ModelAndView mv = new ModelAndView("../jsp/adapterFlow/editAdapterFlow");
		AdapterFlow info = adapterFlowService.getById(id);
		// The form shows the stored "name|flag,name|flag" as add takes it: the services separated
		// by ";" and the forced ones in fouceExecute.
		if(info!=null&&info.getAdapterFlowContext()!=null){
			StringBuffer names = new StringBuffer();
			StringBuffer forced = new StringBuffer();
			// Example: "a|false,b|true" is shown as names "a;b" with forced "b".
			for(String flow:info.getAdapterFlowContext().split(",")){
				String[] f = flow.split("\\|");
				names.append(names.length()>0?";":"").append(f[0]);
				// The length check keeps an entry without "|" from failing; such an entry is shown
				// as not forced.
				if(f.length>1&&"true".equals(f[1]))forced.append(forced.length()>0?";":"").append(f[0]);
			}
			info.setAdapterFlowContext(names.toString());
			info.setFouceExecute(forced.toString());
		}
		// Loads the picker data with the same call and field list as addPage, so both forms offer
		// the same services.
		List<BaseService> baseServices = baseService.getAll("baseServiceName", false);
		mv.addObject("baseServiceList", JSONUtil.getInterface().convert(baseServices,new String[]{"baseServiceName","baseServiceName","baseServiceChinaName"}));
		mv.addObject("entity", info);
		return mv;
	}
	
	
	//获取添加页面
	@RequestMapping(method = RequestMethod.GET, value = "/addPage", headers = "Accept=application/json")
	public ModelAndView addPage() {
		List<BaseService> baseServices = baseService.getAll("baseServiceName", false);
		ModelAndView mv = new ModelAndView("../jsp/adapterFlow/addAdapterFlow");
		mv.addObject("baseServiceList", JSONUtil.getInterface().convert(baseServices,new String[]{"baseServiceName","baseServiceName","baseServiceChinaName"}));
		return mv;
	}

	
	/**
	 * 功能：根据类型获取适配流程列表
	 * 类型：方法
	 * @param request
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getAdatperAll", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getSystemAll(HttpServletRequest request) {
		
		// The list starts with one entry with a blank id. Its text is "全部" when a non-empty query
		// parameter is present, and empty text otherwise.
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (request.getParameter("query") != null&&!"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		// resList is empty here only when no query was given, so the same map becomes the blank
		// option.
		if (resList.isEmpty()) {
			map.put("id", "");
			map.put("text", "");
			resList.add(map);
		}
		
		String type = request.getParameter("type");
		Map<String,String> reqMap = new HashMap<String,String>();
		// A type of "provider" or "ps" selects provider flows, and "cs" selects consumer flows.
		// Any other or missing type passes an empty criteria map to findBy.
		if("provider".equals(type)||"ps".equals(type)){
			reqMap.put("adapterFlowType", "provider");
		}else if("cs".equals(type)){
			reqMap.put("adapterFlowType", "consumer");
		}
		List<AdapterFlow> flowList = adapterFlowService.findBy(reqMap);

		for (AdapterFlow flow : flowList) {
			// A new map is made for each flow because the first map is already in the list. Both
			// id and text are the flow name.
			map = new HashMap<String, Object>();
			map.put("id", flow.getAdapterFlowName());
			map.put("text", flow.getAdapterFlowName());
			resList.add(map);
		}
		return resList;
	}
	
	
	/**
	 * 功能：根据适配流程Id 获取
	 * 类型：方法
	 * @param id
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/getAdapterFlow", headers = "Accept=application/json")
	@ResponseBody
	public Map<String,Object> getAdapterFlow(@RequestParam("id") String id) {
		// Each "name|flag" pair becomes a BaseService that holds only the name and the forced
		// flag. For example, "a|true,b|false" yields a=true and b=false.
		AdapterFlow flow = adapterFlowService.getById(id);
		String context = flow.getAdapterFlowContext();
		List<BaseService> serviceList = new LinkedList<BaseService>();
		if (context != null) {
			String[] baseServices = context.split(",");
			for (String baseName : baseServices) {
				String[] bService = baseName.split("\\|");
				if (bService != null) {
					BaseService service = new BaseService();
					service.setBaseServiceName(bService[0]);
					service.setFouceExecute(bService[1]);
					serviceList.add(service);
				}
			}
		}	
		Map<String,Object> result = new HashMap<String,Object>();
		result.put("total", "100");
		result.put("rows", serviceList);
		return result;
	}
	
	
	
	//获取适配流程ALL
	@RequestMapping(method = RequestMethod.GET, value = "/getAdapterFlowAll", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String,Object>> getAdapterFlowAll(HttpServletRequest request){
		// Unlike getSystemAll, no blank entry is added when the query is absent. Flows are matched
		// by an adapterFlowType equal to the protocolType parameter.
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (request.getParameter("query") != null&&!"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		String protocolType = request.getParameter("protocolType");
		List<AdapterFlow> adapterFlowlList = adapterFlowService.findBy("adapterFlowType", protocolType);
		for (AdapterFlow info : adapterFlowlList) {
			map = new HashMap<String, Object>();
			map.put("id", info.getAdapterFlowName());
			map.put("text", info.getAdapterFlowName());
			resList.add(map);
		}
		return resList;
	}
	
	/**
	 * 功能：在删除适配流程时，检测该适配流程是否有关联的服务，协议，如果数据库中有则不允许删除
	 * 类型：方法
	 * @param ids
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/checkAdapterFlow", headers = "Accept=application/json")
	@ResponseBody
	public String checkAdapterFlow(String ids){
		// The loops stop at the first hit. Every id is checked against services before any
		// protocol, so "service" wins over "protocol", and the result is "ok" only when neither
		// finds a reference.
		String result = "";
		for(String id:ids.split(",")){
			List<ServiceInfo> infos = serviceInfoService.findBy("adapterFlowId", id);
			if(infos.size()>0){
				result = "service";break;
			}
		}
		
		if("".equals(result)){
			for(String id:ids.split(",")){
				// A protocol counts as a reference by its adapterFlowId, or when its
				// protocolContext contains the id anywhere as a substring. For example, the id
				// "12" also matches a context that holds "123".
				String hql = "FROM ProtocolInfo WHERE  adapterFlowId = ? or protocolContext like ?";
				if(protocolInfoService.find(hql,id,"%"+id+"%").size()>0){
					result = "protocol";break;
				}
			}
		}
		
		if("".equals(result)){
			result = "ok";
		}
        // The reply is JSON text such as {"result":"ok"}.
        return "{\"result\":\""+result+"\"}";
	}


	
	/**
	 * 功能：下发适配流程
	 * 类型：方法
	 * @param ids
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/doIssued", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "适配流程", optType = "下发", description = "下发适配流程信息")
	@ResponseBody
	public boolean doIssued(String ids) {
		// Re-publishes the stored flows from the database. Each saved "name|flag" pair goes into
		// the config as it is, with no trimming and no re-reading of a forced list. One notify is
		// sent for each id.
		for(String id:ids.split(",")){
			AdapterFlow info = adapterFlowService.getById(id);
			String name = info.getAdapterFlowName();
			AdapterFlowConfig config = new AdapterFlowConfig(name);
			
			String adapterContext = info.getAdapterFlowContext();
			if(adapterContext!=null&&!"".equals(adapterContext)){
				String[] flows = adapterContext.split(",");
				if(flows!=null&&flows.length>0){
					for(String flow:flows){
						// Each entry is expected to hold a "|" in the form that add writes.
						String[] f = flow.split("\\|");
						config.addService(f[0],f[1]);
					}
				} 	
			}
			PublishAdapterFlow flow = new PublishAdapterFlow("000001",config);
			flow.publish();
			ConfigNotify.doNotifyCommon();
		}
		
		return true;
	}
	
}
