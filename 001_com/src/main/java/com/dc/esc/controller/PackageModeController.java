/*
 * Serves the screens that maintain PackageMode records, each pairing a packageType code with
 * parser and packer class names. Lookups, paging, saving and deleting go through the injected
 * PackageModeServiceImpl, and checkMode also queries PackageTypeServiceImpl before a delete.
 * doIssued reads every stored mode into a PreloadConfig, publishes it and then sends a common
 * config notification. Changes made through add or delete reach the published config only after a
 * later doIssued call.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.PreloadConfig;
import com.dc.esc.client.publish.impl.PublishPackageMode;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.PackageMode;
import com.dc.esc.entity.PackageType;
import com.dc.esc.service.impl.PackageModeServiceImpl;
import com.dc.esc.service.impl.PackageTypeServiceImpl;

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
@RequestMapping(value = "/package")
public class PackageModeController {

	@Autowired
	PackageModeServiceImpl packageModeService;
	@Autowired
	PackageTypeServiceImpl packageTypeService;

	/**
	 * Spring maps this only for requests whose Accept header is application/json, and every
	 * handler here carries the same condition.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/checkMode", headers = "Accept=application/json")
	@ResponseBody
	public String checkMode(String ids) {
		// An empty string means no conflict has been found yet; it becomes ok after the loop.
		String result = "";
		String hql = "FROM PackageType WHERE packageType=?";

		// ids is comma-separated. The loop stops at the first mode whose packageType also appears
		// in a PackageType row, so for ids "a,b" where only b matches, the reply is
		// {"result":"packageType"}.
		for (String id : ids.split(",")) {
			String packageType = packageModeService.getById(id).getPackageType();
			List<PackageType> infoList = packageTypeService.find(hql, packageType);
			if (infoList.size() > 0) {
				result = "packageType";
				break;
			}
		}
		if ("".equals(result)) {
			result = "ok";
		}
		// The JSON is built by hand, so result must stay a plain token with no quotes.
		return new StringBuilder("{\"result\":\"").append(result).append("\"}").toString();
	}

	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValidMode", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValidMode(String packageType) {
		// The reply is true only when no mode already uses this packageType.
		List<PackageMode> list = packageModeService.findBy("packageType", packageType);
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
		// WHERE 1=1 lets each optional filter be appended with a leading "and".
		String hql = "FROM PackageMode t WHERE 1=1";
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (packageType != null && !"".equals(packageType)) {
			hql += " and packageType like ?";
			// Wraps the input in % for a contains match, so abc becomes %abc%.
			SearchCondition search = new SearchCondition("packageType", new StringBuilder("%").append(packageType).append("%").toString());
			searchConds.add(search);
		}
		// findPage takes the page size and the same conditions, so the total counts only filtered
		// rows. setPage must run before findBy, which reads the page from the same Page object.
		Page page = packageModeService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<PackageMode> rows = packageModeService.findBy(hql, page, searchConds);

		Map<String, Object> result = new HashMap<String, Object>();
		// The reply holds the filtered total and the rows of the requested page.
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "报文解析器", optType = "编辑", description = "编辑报文解析器信息")
	@ResponseBody
	public boolean add(PackageMode info) {
		// The bound form fields are saved as given, and the reply is always true.
		packageModeService.save(info);
		return true;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "报文解析器", optType = "删除", description = "删除报文解析器信息")
	@ResponseBody
	public boolean delete(String ids) {
		// Each comma-separated id is deleted in turn. The published config is not rebuilt here.
		for (String id : ids.split(",")) {
			packageModeService.deleteById(id);
		}
		return true;
	}
	
	
	@RequestMapping(method = RequestMethod.POST, value = "/doIssued", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "报文解析器", optType = "下发", description = "下发报文解析器信息")
	@ResponseBody
	public boolean doIssued() {
		// One preload entry is added per stored mode: type, parser class and packer class.
		PreloadConfig config = new PreloadConfig();
		List<PackageMode> packageData = packageModeService.getAll();
		for (PackageMode pds : packageData) {
			config.addPreloadData(pds.getPackageType(), pds.getParserClass(), pds.getPackerClass());
		}
		// The first argument is passed as is. The config is published first, and the common
		// notification is sent after it.
		PublishPackageMode packagenode = new PublishPackageMode("000001", config);
		packagenode.publish();
		ConfigNotify.doNotifyCommon();
		return true;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String id) {
		// The view name is relative, and the loaded record is exposed to the page as entity.
		ModelAndView mv = new ModelAndView("../jsp/packageMode/editPackageMode");
		PackageMode info = packageModeService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/getModeAll", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getModeAll(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		// A non-empty query parameter adds a leading option with an empty id to the list. It
		// reuses the map created above.
		if (request.getParameter("query") != null && !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}

		List<PackageMode> packageModelList = packageModeService.getAll();
		for (PackageMode info : packageModelList) {
			// Each mode gets a fresh map so entries share nothing, and both id and text are the
			// packageType.
			map = new HashMap<String, Object>();
			map.put("id", info.getPackageType());
			map.put("text", info.getPackageType());
			resList.add(map);
		}
		return resList;
	}

}
