/*
 * Maintains ProtocolType records through ProtocolTypeServiceImpl; each record holds a type code, a
 * name and implementation, parse and handle class names. Besides uniqueness checks, paged search,
 * save and an edit page, it builds a ProtocolTypeConfig from every stored type, publishes it and
 * then sends a common notification. doIssued does this on demand and delete does it right after
 * removing rows, while add does not. getProtocolAll narrows the option list by protocol class, and
 * checkProtocolType asks ProtocolInfoServiceImpl whether protocol info rows still refer to a type.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.ProtocolTypeConfig;
import com.dc.esc.client.publish.impl.PublishProtocolType;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.entity.ProtocolType;
import com.dc.esc.service.impl.ProtocolInfoServiceImpl;
import com.dc.esc.service.impl.ProtocolTypeServiceImpl;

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
@RequestMapping(value = "/protocolType")
public class ProtocolTypeController {

	@Autowired
	ProtocolTypeServiceImpl protocolTypeService;
	/**
	 * Used only by checkProtocolType.
	 */
	@Autowired
	ProtocolInfoServiceImpl protocolService;

	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValidType", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValidType(String protocolType) {
		// true only when no stored type has this code.
		List<ProtocolType> list = protocolTypeService.findBy("protocolType", protocolType);
		if (list.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValidTypeName", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValidTypeName(String protocolTypeName) {
		// Same check as above but on the display name, so the code and the name are each kept
		// unique separately.
		List<ProtocolType> list = protocolTypeService.findBy("protocolTypeName", protocolTypeName);
		if (list.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam("page") int pageNo, @RequestParam("rows") int rowCount, @RequestParam("protocolType") String protocolType,
			@RequestParam("protocolTypeName") String protocolTypeName) {
		// Both filters are optional and are combined with "and". For example, protocolType ab with
		// an empty name adds the single condition %ab%.
		String hql = "FROM ProtocolType t WHERE 1=1";
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (protocolType != null && !"".equals(protocolType)) {
			hql += " and protocolType like ?";
			SearchCondition search = new SearchCondition("protocolType", new StringBuilder("%").append(protocolType).append("%").toString());
			searchConds.add(search);
		}
		if (protocolTypeName != null && !"".equals(protocolTypeName)) {
			hql += " and protocolTypeName like ?";
			SearchCondition search = new SearchCondition("protocolTypeName", new StringBuilder("%").append(protocolTypeName).append("%").toString());
			searchConds.add(search);
		}
		// The count uses the same filters, and the page number must be set on the Page before
		// findBy reads it.
		Page page = protocolTypeService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<ProtocolType> rows = protocolTypeService.findBy(hql, page, searchConds);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "协议类型", optType = "编辑", description = "编辑协议类型信息")
	@ResponseBody
	public boolean add(ProtocolType info) {
		// The reply is always true, and the published config is not refreshed on save.
		protocolTypeService.save(info);
		return true;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "协议类型", optType = "删除", description = "删除协议类型信息")
	@ResponseBody
	public boolean delete(String ids) {
		// Every listed id is removed before the config is rebuilt below.
		for (String id : ids.split(",")) {
			protocolTypeService.deleteById(id);
		}
		// The config is rebuilt from the rows that remain, so deleted types drop out of what is
		// published.
		ProtocolTypeConfig config = new ProtocolTypeConfig();
		List<ProtocolType> types = protocolTypeService.getAll();
		for (ProtocolType type : types) {
			config.addProtocol(type.getProtocolType(), type.getProtocolImplClass(), type.getProtocolParseClass(), type.getProtocolHandleClass());
		}
		PublishProtocolType publish = new PublishProtocolType("", config);
		publish.publish();
		// The notification is sent only after publish has run.
		ConfigNotify.doNotifyCommon();
		return true;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String id) {
		ModelAndView mv = new ModelAndView("../jsp/protocol/editProtocolType");
		ProtocolType info = protocolTypeService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/getProtocolAll", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getProtocolAll(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		// A non-empty query parameter adds a leading option with an empty id.
		if (request.getParameter("query") != null && !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		// 获取请求参数protocolClass
		String protocolClass = request.getParameter("protocolClass");
		// 请求参数
		Map<String, String> reqMap = new HashMap<String, String>();
		// Matching ignores case: cs and ps ask for server types, cc and pc for client types. Any
		// other value, or none, leaves reqMap empty.
		if ("cs".equalsIgnoreCase(protocolClass) || "ps".equalsIgnoreCase(protocolClass)) {
			// 服务端协议
			reqMap.put("protocolClass", "server");
		} else if ("cc".equalsIgnoreCase(protocolClass) || "pc".equalsIgnoreCase(protocolClass)) {
			// 客户端协议
			reqMap.put("protocolClass", "client");
		}

		// 根据协议类别(protocolClass)进行过滤
		List<ProtocolType> protocolTypes = protocolTypeService.findBy(reqMap);
		// Each returned type yields one option whose id and text are both its code.
		for (ProtocolType pt : protocolTypes) {
			map = new HashMap<String, Object>();
			map.put("id", pt.getProtocolType());
			map.put("text", pt.getProtocolType());
			resList.add(map);
		}
		return resList;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/doIssued", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "协议类型", optType = "下发", description = "下发协议类型信息")
	@ResponseBody
	public boolean doIssued() {
		// This is the same build-and-publish sequence as in delete, and both must stay in step if
		// the config fields change.
		ProtocolTypeConfig config = new ProtocolTypeConfig();
		List<ProtocolType> types = protocolTypeService.getAll();
		for (ProtocolType type : types) {
			config.addProtocol(type.getProtocolType(), type.getProtocolImplClass(), type.getProtocolParseClass(), type.getProtocolHandleClass());
		}
		// Publish runs first, then the common notification.
		PublishProtocolType publish = new PublishProtocolType("", config);
		publish.publish();
		ConfigNotify.doNotifyCommon();
		return true;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/checkProtocolType", headers = "Accept=application/json")
	@ResponseBody
	public String checkProtocolType(String ids) {
		String result = "";
		for (String id : ids.split(",")) {
			// The ProtocolInfo field protocolTypeId is compared with the type code, not with this
			// row's id.
			ProtocolType pt = protocolTypeService.getById(id);
			String pType = pt.getProtocolType();
			List<ProtocolInfo> infos = protocolService.findBy("protocolTypeId", pType);

			// The first id still in use ends the loop with result protocol.
			if (infos.size() > 0) {
				result = "protocol";
				break;
			}
		}
		if ("".equals(result)) {
			result = "ok";
		}
		// Hand-built JSON, for example {"result":"ok"} when no id is referenced.
		return new StringBuilder("{\"result\":\"").append(result).append("\"}").toString();
	}

}
