/*
 * Handles the screens that maintain PackageType records through PackageTypeServiceImpl: uniqueness
 * checks, a filtered paged list, saving, deleting, an edit page and a plain option list. Before a
 * delete, checkAdapterFlow looks up the type code in service info, protocol info, service auth and
 * CP config records through their own services. It reports the first kind of record that still
 * uses the code. Unlike the mode and protocol type controllers, nothing here publishes
 * configuration.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.CPConfig;
import com.dc.esc.entity.PackageType;
import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.entity.ServiceAuth;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.service.impl.CPConfigServiceImpl;
import com.dc.esc.service.impl.PackageTypeServiceImpl;
import com.dc.esc.service.impl.ProtocolInfoServiceImpl;
import com.dc.esc.service.impl.ServiceAuthServiceImpl;
import com.dc.esc.service.impl.ServiceInfoServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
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

@Controller
@RequestMapping(value = "/packageType")
public class PackageTypeController {

	@Autowired
	PackageTypeServiceImpl packageTypeService;

	/**
	 * This service and the three below are used only by checkAdapterFlow, to find records that
	 * still reference a type.
	 */
	@Autowired
	ServiceInfoServiceImpl serviceInfoService;

	@Autowired
	ProtocolInfoServiceImpl protocolInfoService;

	@Autowired
	ServiceAuthServiceImpl serviceAuthService;

	@Autowired
	CPConfigServiceImpl cpConfigService;

	@RequestMapping(method = RequestMethod.POST, value = "/checkAdapterFlow", headers = "Accept=application/json")
	@ResponseBody
	public String checkAdapterFlow(String ids) {
		// An empty string means no reference has been found yet.
		String result = "";

		// The checks run per id, and within an id in the fixed order service, protocol,
		// serviceAuth, cpConfig. The first hit ends the whole loop, so the reply names only one
		// kind of reference.
		for (String id : ids.split(",")) {
			// Every lookup below uses the type code taken from the row, not the row id.
			String packageType = packageTypeService.getById(id).getPackageType();

			List<ServiceInfo> infos = serviceInfoService.findBy("packageType", packageType);

			if (infos.size() > 0) {
				result = "service";
				break;
			}

			List<ProtocolInfo> protocol = protocolInfoService.findBy("packageType", packageType);
			if (protocol.size() > 0) {
				result = "protocol";
				break;
			}

			List<ServiceAuth> serviceAuth = serviceAuthService.findBy("packageType", packageType);
			if (serviceAuth.size() > 0) {
				result = "serviceAuth";
				break;
			}

			// CP config records hold the type code in their model field, which is why the field
			// name differs here.
			List<CPConfig> cpConfig = cpConfigService.findBy("model", packageType);
			if (cpConfig.size() > 0) {
				result = "cpConfig";
				break;
			}

		}
		if ("".equals(result)) {
			result = "ok";
		}
		// If nothing references any id, the reply is {"result":"ok"}.
		return new StringBuilder("{\"result\":\"").append(result).append("\"}").toString();
	}

	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValidType", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValidType(String packageType) {
		// true means no existing type has this code.
		List<PackageType> list = packageTypeService.findBy("packageType", packageType);
		if (list.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam("page") int pageNo, @RequestParam("rows") int rowCount,
			@RequestParam("packageType") String packageType) {
		// The base query stays valid with or without the optional filter appended below.
		String hql = "FROM PackageType t WHERE 1=1";
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (packageType != null && !"".equals(packageType)) {
			hql += " and packageType like ?";
			// Contains match: the input xy becomes the pattern %xy%.
			SearchCondition search = new SearchCondition("packageType", new StringBuilder("%").append(packageType).append("%").toString());
			searchConds.add(search);
		}
		// The total is counted with the same query and conditions. The page number is set before
		// findBy reads it from the Page.
		Page page = packageTypeService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<PackageType> rows = packageTypeService.findBy(hql, page, searchConds);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "报文类型", optType = "编辑", description = "编辑报文类型信息")
	@ResponseBody
	public boolean add(PackageType info) {
		// The bound fields are saved as submitted, and the reply is always true.
		packageTypeService.save(info);
		return true;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "报文类型", optType = "删除", description = "删除报文类型信息")
	@ResponseBody
	public boolean delete(String ids) {
		// No reference check happens here, because checkAdapterFlow is a separate request.
		for (String id : ids.split(",")) {
			packageTypeService.deleteById(id);
		}
		return true;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String id) {
		// The loaded record reaches the edit view as entity.
		ModelAndView mv = new ModelAndView("../jsp/packageType/editPackageType");
		PackageType info = packageTypeService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/getPackageTypeAll", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getPackageTypeAll(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		// Only a non-empty query parameter adds the leading option with an empty id.
		if (request.getParameter("query") != null && !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}

		List<PackageType> packageTypelList = packageTypeService.getAll();
		for (PackageType info : packageTypelList) {
			// A new map is made per type, with the code used as both id and text.
			map = new HashMap<String, Object>();
			map.put("id", info.getPackageType());
			map.put("text", info.getPackageType());
			resList.add(map);
		}
		return resList;
	}

}
