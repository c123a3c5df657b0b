/*
 * Spring MVC controller for stored server records: it pages through them with optional type and
 * address filters, saves and deletes them, renders an edit view, and publishes per-type address
 * lists. Add and delete rebuild the comma-joined list of zookeeper addresses from the database and
 * pass it to the shared ZkclientZookeeperTransporter instance, so that connection URL follows the
 * stored records. doIssued writes each requested type's list to a node via EscPublish, then calls
 * ConfigNotify.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperTransporter;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.ServerInfo;
import com.dc.esc.service.impl.ServerInfoServiceImpl;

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
@RequestMapping(value="/server")
public class ServerInfoController {
	@Autowired
	ServerInfoServiceImpl serverInfoService;
	
	@RequestMapping(value="/getAll", method=RequestMethod.POST, headers = "Accept=application/json")
	@ResponseBody
	public Map<String,Object> getAll(@RequestParam(value="page") int pageNo,@RequestParam(value="rows") int rowCount,
            @RequestParam(value="serverType") String serverType,@RequestParam(value="address") String address
			){
		// "WHERE 1=1" lets each optional filter below start with " and" without checking whether
		// an earlier filter was added.
		String hql="FROM ServerInfo t WHERE 1=1";
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (serverType != null && !"".equals(serverType)) {
			// Each "?" is paired with the SearchCondition added in the same branch, so conditions
			// must be added in the same order as the placeholders.
			hql += " and serverType = ?";
			SearchCondition search = new SearchCondition("serverType",
					serverType);
			searchConds.add(search);
		}
		if (address != null && !"".equals(address)) {
			hql += " and address like ?";
			SearchCondition search = new SearchCondition("address",
					"%" + address + "%");
			searchConds.add(search);
		}
		hql += " order by serverType ";
		// The page is sized first from the count for these filters, and its number is set before
		// findBy so the fetch returns that page.
		Page page = this.serverInfoService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<ServerInfo>rows=this.serverInfoService.findBy(hql, page, searchConds);
		Map<String,Object> result=new HashMap<String, Object>();
		// The response holds the filtered total count and only the current page's rows.
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}
	
	@RequestMapping(value = "/add", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule="服务器管理",optType="编辑",description="编辑服务器信息")
	@ResponseBody
	public boolean add(ServerInfo info) {
		// Saving comes first so the zookeeper query below already includes this record.
		this.serverInfoService.save(info);
		if("zookeeper".equals(info.getServerType())){
			// The list is rebuilt from all stored zookeeper records rather than appended to, e.g.
			// two records give "hostA:2181,hostB:2181".
			List<ServerInfo>serverList=this.serverInfoService.findBy("serverType", "zookeeper");
			StringBuffer buff=new StringBuffer();
			for (ServerInfo s : serverList) {
				// The comma goes only between entries, so there is none at the start or end.
				if(buff.length()>0){
					buff.append(",");
				}
				buff.append(s.getAddress());
			}
			ZkclientZookeeperTransporter.getInstance().setUrl(buff.toString());
		}
		return true;
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule="服务器管理",optType="删除",description="删除服务器信息")
	@ResponseBody
	public boolean delete(String ids) {
		// ids is a comma-separated list, and each id is deleted on its own.
		for(String id : ids.split(",")){
            this.serverInfoService.deleteById(id);
        }
		// The zookeeper list is rebuilt whatever type the deleted records had; with no zookeeper
		// records left, the URL becomes an empty string.
		List<ServerInfo>serverList=this.serverInfoService.findBy("serverType", "zookeeper");
		StringBuffer buff=new StringBuffer();
		for (ServerInfo s : serverList) {
			if(buff.length()>0){
				buff.append(",");
			}
			buff.append(s.getAddress());
		}
		ZkclientZookeeperTransporter.getInstance().setUrl(buff.toString());
		return true;
	}

	@RequestMapping(value = "/editPage", method = RequestMethod.GET, headers = "Accept=application/json")
	public ModelAndView editPage(String id) {
		ModelAndView mv = new ModelAndView("../jsp/sysManager/editServerInfo");
		ServerInfo info = this.serverInfoService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}
	
	@RequestMapping(value = "/doIssued", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule="服务器管理",optType="下发",description="下发服务器信息")
	@ResponseBody
	public boolean doIssued(String serverTypes){
        for(String server : serverTypes.split(",")){
            List<ServerInfo>serverList=this.serverInfoService.findBy("serverType", server);
            StringBuffer buff=new StringBuffer();
            for (ServerInfo s : serverList) {
                if(buff.length()>0){
                    buff.append(",");
                }
                buff.append(s.getAddress());
            }
            // Maps a request type to its node name, e.g. "log" to "logserver"; any type outside
            // these seven leaves zkType empty.
            String zkType="";
            if(server.equals("log")){
                zkType="logserver";
            }
            if(server.equals("flow")){
                zkType="flowserver";
            }
            if(server.equals("monitor")){
                zkType="monitorserver";
            }
            if(server.equals("gns")){
                zkType="gnsserver";
            }
            if(server.equals("zookeeper")){
                zkType="zkserver";
            }
            if(server.equals("forward")){
                zkType="forwardserver";
            }
            if(server.equals("resource")){
                zkType="resourceserver";
            }
            // For type "gns" with addresses a and b, this publishes "<gnsserver>a,b</gnsserver>"
            // at /common/adminCtrl/gnsserver; the notification follows each publish, not once at
            // the end.
            EscPublish.publishData("/common/adminCtrl/"+zkType, "<"+zkType+">" + buff.toString() +"</"+zkType+">");
            ConfigNotify.doNotifyCommon();
        }
		return true;
	}
}
