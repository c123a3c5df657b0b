/*
 * Serves the /zooKeeper web endpoints for registry address records: a paged search, add,
 * comma-separated delete, an id uniqueness check and an edit page. Every handler delegates storage
 * work to the injected ZooKeeperClientServiceImpl. After add and delete, the shared
 * ZkclientZookeeperTransporter instance gets its URL reset from the service's getZookeeperUrl
 * result, read after the change has been made.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperTransporter;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.ZooKeeperClient;
import com.dc.esc.service.impl.ZooKeeperClientServiceImpl;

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
@RequestMapping(value = "/zooKeeper")
public class ZooKeeperClientController {
	/**
	 * Field-injected by Spring; every handler below depends on it, so the controller only works as
	 * a Spring bean.
	 */
	@Autowired
	ZooKeeperClientServiceImpl zooKeeperClientService;
	
	@RequestMapping(value = "/getAll", method = RequestMethod.POST, headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam("page") int pageNo,
			@RequestParam("rows") int rowCount,
			@RequestParam("instanceId") String instanceId) {
		// The "1=1" lets each optional filter be appended as " and ..." without checking whether a
		// WHERE clause already has a condition.
		String hql = "FROM ZooKeeperClient t WHERE 1=1";
		
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		// The parameter is required by Spring's default, but an empty value is accepted and leaves
		// the query unfiltered. For example, "abc" adds the condition value "%abc%", a substring
		// match.
		if (instanceId != null && !"".equals(instanceId)) {
			hql += " and instanceId like ?";
			SearchCondition search = new SearchCondition("instanceId", "%"+ instanceId + "%");
			searchConds.add(search);
		}
		
		// The same HQL and conditions go to both calls, so the page (and its result count) and the
		// row list describe one query.
		Page page = this.zooKeeperClientService.findPage(hql, rowCount, searchConds);
		// The requested page number must be set before findBy, because findBy receives this Page
		// to choose which rows to return.
		page.setPage(pageNo);
		// 查询
		List<ZooKeeperClient> rows = this.zooKeeperClientService.findBy(hql, page, searchConds);
		// The response has exactly two keys: "total" holds the match count from the Page and
		// "rows" holds the current page's entities.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}
	
	/**
	 * 添加一个注册中心地址
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule = "注册中心", optType = "编辑", description = "编辑注册中心地址")
	@ResponseBody
	public boolean add(ZooKeeperClient clientInfo) {
		// Saving comes first, so the URL read on the next line reflects the new record.
		zooKeeperClientService.save(clientInfo);
		ZkclientZookeeperTransporter.getInstance().setUrl(zooKeeperClientService.getZookeeperUrl());
		return true;
	}
	
	/**
	 * 删除注册中心地址，instanceIds 以逗号分隔
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule = "注册中心", optType = "删除", description = "删除注册中心地址")
	@ResponseBody
	public boolean delete(String instanceIds) {
		// String.split drops trailing empty pieces, so "a,b," deletes "a" and "b". An empty middle
		// piece, as in "a,,b", is still passed to deleteById.
		for(String instanceId : instanceIds.split(",")){
			zooKeeperClientService.deleteById(instanceId);
		}
		// Runs once after the whole loop, so the transporter sees every deletion at the same time.
		ZkclientZookeeperTransporter.getInstance().setUrl(zooKeeperClientService.getZookeeperUrl());
		return true;
	}
	
	@RequestMapping(value = "/uniqueValidId", method = RequestMethod.GET, headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValidName(String instanceId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("instanceId", instanceId);
		return zooKeeperClientService.uniqueValid(map);
	}
	
	/**
	 *  编辑
	 */
	@RequestMapping(value = "/editPage", method = RequestMethod.GET, headers = "Accept=application/json")
	public ModelAndView editPage(String instanceId) {
		// Loads the record by id and exposes it to the edit view under the name "entity".
		ModelAndView mv = new ModelAndView("../jsp/sysManager/editZooClient");
		ZooKeeperClient clientInfo =zooKeeperClientService.getById(instanceId);
		mv.addObject("entity", clientInfo);
		return mv;
	}

}
