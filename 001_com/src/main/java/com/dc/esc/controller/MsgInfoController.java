/*
 * Serves the message-scene (MsgInfo) admin screens under /msgInfo, and every handler hands
 * persistence to MsgInfoServiceImpl. getAll builds an HQL filter and a matching parameter list
 * from optional request fields. It asks the service for a Page, then for the matching rows, and
 * returns them as a total/rows map for a paged grid. The other handlers save a bound entity,
 * delete by a comma-separated id list, pass a uniqueness check to the service, open the edit view
 * with a loaded entity, and list every sceneId as id/text pairs for a selector.
 */
package com.dc.esc.controller;

import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.MsgInfo;
import com.dc.esc.service.impl.MsgInfoServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
 * 消息场景Controller
 * 
 */
@Controller
@RequestMapping("/msgInfo")
public class MsgInfoController {

	/**
	 * The controller keeps no state besides this injected service, which every handler uses.
	 */
	@Autowired
	MsgInfoServiceImpl msgInfoService;

	/**
     * 分页查询列表
     * @param pageNo 当前页
     * @param rowCount 每页条数
     * @param sceneId消息场景标识
     * @param sysCode渠道标识
     * @return
     */
	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(
			@RequestParam(value = "page") int pageNo,
			@RequestParam(value = "rows") int rowCount,
			@RequestParam(value = "sceneId") String sceneId,
			@RequestParam(value = "sysCode") String sysCode,
			@RequestParam(value = "servId") String servId) {
		// The always-true 1=1 lets each optional filter below be appended the same way, with " and
		// ...".
		String hql = "FROM MsgInfo t WHERE 1=1";
		// Conditions are added in the same order as their ? placeholders, and reordering one
		// without the other would bind values to the wrong column. Example: sceneId "A1", sysCode
		// "" and servId "S" give "... WHERE 1=1 and sceneId like ? and servId like ?" bound to
		// "%A1%" then "%S%".
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		// All three parameters are required by @RequestParam, so a missing one fails the request,
		// but an empty value only skips its filter.
		if (sceneId != null && !"".equals(sceneId)) {
			hql += " and sceneId like ?";
			SearchCondition search = new SearchCondition("sceneId", "%"
					+ sceneId + "%");
			searchConds.add(search);
		}
		if (sysCode != null && !"".equals(sysCode)) {
			hql += " and sysCode like ?";
			SearchCondition search = new SearchCondition("sysCode", "%"
					+ sysCode + "%");
			searchConds.add(search);
		}
		if (servId != null && !"".equals(servId)) {
			hql += " and servId like ?";
			SearchCondition search = new SearchCondition("servId", "%"
					+ servId + "%");
			searchConds.add(search);
		}
		// findPage gets the page size and the same HQL and conditions, and its Page supplies the
		// total. setPage must come before findBy so the row query receives the requested page
		// number.
		Page page = msgInfoService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<MsgInfo> rows = msgInfoService.findBy(hql, page, searchConds);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}

	/**
     * 新增
     * @param msgInfo
     * @return
     */
	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@ResponseBody
	public boolean add(MsgInfo msgInfo) {
		// Spring binds the request fields into msgInfo. True is returned whenever save returns
		// normally; an exception from save propagates instead.
		msgInfoService.save(msgInfo);
		return true;
	}

	/**
     * 根据sceneIds 删除MsgInfo
     * @param sceneIds
     * @return
     */
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@ResponseBody
	public boolean delete(String sceneIds) {
		// String.split drops trailing empty pieces, so "a,b," deletes a then b. A missing
		// parameter leaves sceneIds null, and split throws before anything is deleted.
		for (String sceneId : sceneIds.split(",")) {
			msgInfoService.deleteById(sceneId);
		}
		return true;
	}
	
	/**
     * 检查对象名称是否唯一
     * @param sceneId
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/uniqueValidName", headers = {"Accept=application/json"}) 
    @ResponseBody
    public boolean uniqueValidName(String sceneId){
    	// The service receives the value under the key "sceneId", and its boolean result is
    	// returned unchanged.
    	Map<String,String> map = new HashMap<String,String>();
    	map.put("sceneId",sceneId );
    	return msgInfoService.uniqueValid(map);
    }
    
    /**
     * 跳转编辑页面
     * 
     * @param sceneId
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = { "Accept=application/json" })
    public ModelAndView editPage(String sceneId) {
    	ModelAndView mv = new ModelAndView("../jsp/storeForward/updateMsgInfo");
    	// The view gets whatever getById returns for this sceneId, exposed under the name
    	// "entity".
    	MsgInfo msgInfo =  msgInfoService.getById(sceneId);
    	mv.addObject("entity", msgInfo);
        return mv;
    }
    
    /**
     * 查询所有的消息场景标识
     * @param request
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/getSceneAll", headers = "Accept=application/json")
    @ResponseBody
    public List<Map<String, Object>> getSystemAll(HttpServletRequest request) {
        List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        // A non-empty query parameter puts an all-scenes option with an empty id at the head of
        // the list. Without it, only real sceneIds are returned.
        if (!(request.getParameter("query") == null || "".equals(request.getParameter("query")))) {
            map.put("id", "");
            map.put("text", "全部");
            resList.add(map);
        }
        List<MsgInfo> sceneList = msgInfoService.getAll();
        Iterator<MsgInfo> iter = sceneList.iterator();
        while (iter.hasNext()) {
            MsgInfo msg = iter.next();
            // Each row needs a fresh map, because reusing the previous one would make every list
            // entry the same object. Each row adds one entry with sceneId as both id and text,
            // with no de-duplication.
            map = new HashMap<String, Object>();
            map.put("id", msg.getSceneId());
            map.put("text", msg.getSceneId());
            resList.add(map);
        }
        return resList;
    }
}
