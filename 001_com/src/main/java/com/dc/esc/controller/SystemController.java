/*
 * HTTP endpoints for system records: a paged search, add, comma-separated delete, an edit page,
 * dropdown options, a check for references from terminals and services, and a systemId uniqueness
 * check. The search builds an HQL string with positional placeholders. It passes SearchCondition
 * values to the service in the same order as those placeholders. The two extra services are used
 * only by checkSystem.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.entity.SystemInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.service.impl.ServiceInfoServiceImpl;
import com.dc.esc.service.impl.SystemServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;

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

/**
 * 系统管理控制器
 */
@Controller
@RequestMapping("/system")
public class SystemController {

	/** 系统管理对象 */
	@Autowired
	SystemServiceImpl systemService;

	/**
	 * 获取系统信息分页查询
	 * 
	 * @param pageNo
	 *            当前页数
	 * @param rowCount
	 *            每页显示的行数
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = { "/getAll" }, headers = "Accept=application/json")
	public @ResponseBody
	Map<String, Object> getAll(@RequestParam("page") int pageNo,
			@RequestParam("rows") int rowCount,
			@RequestParam("systemId") String systemId,
			@RequestParam("sysChineseName") String sysChineseName) {

		// "1=1" lets each optional filter be appended with a plain " and", whichever filters are
		// present.
		String hql = "FROM SystemInfo t WHERE 1=1";

		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();

		if (systemId != null && !"".equals(systemId)) {

			// Placeholders are bound by position, so the condition list must keep the same order
			// as the clauses: systemId first, then sysChineseName.
			hql += " and systemId like ?";

			// The value is wrapped in % for a contains match, e.g. "PAY" becomes "%PAY%".
			SearchCondition search = new SearchCondition("systemId", "%"
					+ systemId + "%");

			searchConds.add(search);

		}

		if (sysChineseName != null && !"".equals(sysChineseName)) {

			hql += " and sysChineseName like ?";

			SearchCondition search = new SearchCondition("sysChineseName", "%"
					+ sysChineseName + "%");

			searchConds.add(search);

		}

		// The Page comes from the same query and conditions with the page size. The requested page
		// number is set before findBy uses it, so rows hold only that page.
		Page page = systemService.findPage(hql, rowCount, searchConds);

		page.setPage(pageNo);

		List<SystemInfo> rows = systemService.findBy(hql, page, searchConds);

		Map<String, Object> result = new HashMap<String, Object>();

		// total is the Page's result count rather than rows.size(), so the grid can show every
		// page.
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}

	/**
	 * 添加系统信息
	 * 
	 * @param sysInfo
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "系统信息", optType = "编辑", description = "编辑系统信息")
	public @ResponseBody
	boolean add(SystemInfo sysInfo) {

		// Returns true whenever save completes without throwing.
		systemService.save(sysInfo);

		return true;

	}

	/***
	 * 删除系统信息
	 * 
	 * @param systemIds
	 *            逗号分隔的系统编号
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "系统信息", optType = "删除", description = "删除系统信息")
	public @ResponseBody
	boolean delete(String systemIds) {
		// Ids are deleted one by one in list order; "a,,b" also passes an empty id, and a null
		// systemIds throws before any delete.
		for (String systemId : systemIds.split(",")) {
			systemService.deleteById(systemId);
		}
		return true;
	}

	/**
	 * 编辑系统信息
	 * 
	 * @param systemId
	 *            系统编号
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String systemId) {
		ModelAndView mv = new ModelAndView("../jsp/sysManager/editSystem");
		SystemInfo systemInfo = systemService.getById(systemId);
		mv.addObject("entity", systemInfo);
		return mv;
	}

	/**
	 * 获取系统信息下拉列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = { "/getSystemAll" }, headers = "Accept=application/json")
	public @ResponseBody
	List<Map<String, Object>> getSystemAll(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		// The first map is added only when "query" is set; later branches allocate new maps so no
		// entry is shared.
		Map<String, Object> map = new HashMap<String, Object>();
		// Optional leading entries come in a fixed order and can be combined: "query" adds id ""
		// labelled 全部, "empty" adds id "" labelled ==选择==, and "flow" adds id "ALL" labelled 全部.
		if (request.getParameter("query") != null
				&& !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		if (request.getParameter("empty") != null
				&& !"".equals(request.getParameter("empty"))) {
			map = new HashMap<String, Object>();
			map.put("id", "");
			map.put("text", "==选择==");
			resList.add(map);
		}
		if (request.getParameter("flow") != null
				&& !"".equals(request.getParameter("flow"))) {
			map = new HashMap<String, Object>();
			map.put("id", "ALL");
			map.put("text", "全部");
			resList.add(map);
		}
		List<SystemInfo> systemList = systemService.getAll();
		String systemType = request.getParameter("systemType");
		// The type filter is a substring test on each system's type, so "A" matches "A,B". Systems
		// with a null or empty type are dropped when a filter is given.
		if (systemType != null && !"".equals(systemType)) {
			for (SystemInfo sys : systemList) {
				if (sys.getSystemType() != null
						&& !"".equals(sys.getSystemType())) {
					if (sys.getSystemType().contains(systemType)) {
						map = new HashMap<String, Object>();
						map.put("id", sys.getSystemId());
						map.put("text", sys.getSysChineseName());
						resList.add(map);
					}
				}
			}
		} else {
			for (SystemInfo sys : systemList) {
				map = new HashMap<String, Object>();
				map.put("id", sys.getSystemId());
				map.put("text", sys.getSysChineseName());
				resList.add(map);
			}
		}
		return resList;
	}

	/**
	 * 校验系统是否被终端或服务引用
	 * 
	 * @param ids
	 *            逗号分隔的系统编号
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = { "/checkSystem" }, headers = "Accept=application/json")
	public @ResponseBody
	String checkSystem(String ids) {
		String result = "";
		// Stops at the first system that has references: terminals are checked before services,
		// and the first hit decides the answer. An id with no system record throws on getSystemId.
		for (String id : ids.split(",")) {
			SystemInfo system = systemService.getById(id);
			String systemSN = system.getSystemId();
			List<TerminalInfo> terminalList = terminalInfoService.findBy(
					"terminalSystem", systemSN);
			if (terminalList.size() > 0) {
				result = "terminal";
				break;
			}
			if ("".equals(result)) {
				List<ServiceInfo> infos = serviceInfoService.findBy(
						"serviceSystem", systemSN);
				if (infos.size() > 0) {
					result = "service";
					break;
				}
			}
		}
		if ("".equals(result)) {
			result = "ok";
		}
		// The JSON is built by concatenation; result is only ever "ok", "terminal" or "service",
		// so it needs no escaping.
		return "{\"result\":\"" + result + "\"}";
	}

	/**
	 * 校验系统唯一编号.
	 * 
	 * @param systemId
	 *            the systemId
	 * @return true, if successful
	 */
	@RequestMapping(method = RequestMethod.GET, value = { "/uniqueValid" }, headers = "Accept=application/json")
	public @ResponseBody
	boolean uniqueValid(String systemId) {
		// Returns true only when findBy returns no system with this systemId.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("systemId", systemId);
		List<SystemInfo> list = systemService.findBy(reqMap);
		if (list.size() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Injected by field and read only by checkSystem to find records that point at a system.
	 */
	@Autowired
	ServiceInfoServiceImpl serviceInfoService;

	@Autowired
	TerminalInfoServiceImpl terminalInfoService;
}
