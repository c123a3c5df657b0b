/*
 * Lists service routes stored under a fixed ZooKeeper path, optionally filtered by system and
 * service, in the total/rows shape a grid expects. getAll connects through the transporter's
 * shared instance and walks each service node under the root. It reads each node's own data as the
 * owning system name and joins the data of the node's children into one display string per
 * service.
 */
package com.dc.esc.controller;

import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperClient;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperTransporter;
import com.dc.esc.vo.ServiceRouterVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/serviceRouter")
public class ServiceRouterController {

	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam("systemId") String systemId,@RequestParam("serviceId") String serviceId) {
		List<ServiceRouterVo> rows = new ArrayList<ServiceRouterVo>();
		ZkclientZookeeperClient client = ZkclientZookeeperTransporter
				.getInstance().connect();
		
		// Each child of this root is named by a service id, and its node data holds the system
		// name.
		String routerPath = "/router/router";
		
		List<String> serviceList = client.getClient().getChildren(routerPath); 
		for (String sid : serviceList) {
			// The service filter is a substring match on the node name, so "AC" keeps both
			// "ACCT01" and "XACX"; a null or empty serviceId keeps every service.
			if(serviceId != null && !"".equals(serviceId)){
				if(sid != null && sid.indexOf(serviceId) < 0){
					continue;
				}
			}
			List<String> serviceRouterList = client.getClient().getChildren(routerPath+"/"+sid);
			
			String suri = routerPath+"/"+sid;
			String sysname = client.getClient().readData(suri);
			
			
			// Unlike the service filter, the system filter needs an exact match on the node data.
			if(systemId != null && !"".equals(systemId)){
				if(!systemId.equals(sysname)){
					continue;
				}
			}
			
			ServiceRouterVo vo = new ServiceRouterVo();
			vo.setServiceId(sid);
			vo.setSystemId(sysname);
			
			StringBuffer routerBuffer = new StringBuffer();
			for (String rid : serviceRouterList) {
				String data = client.getClient().readData(routerPath+"/"+sid+"/"+rid);
				// The separator goes only between entries, so routes "a" and "b" give "a<br/>b",
				// and a service with no route children gets an empty string.
				if(routerBuffer.length()>0){
					routerBuffer.append("<br/>");
				}
				routerBuffer.append(data);
			}
			vo.setRouter(routerBuffer.toString());
			
			rows.add(vo);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		// No paging is done here, so total is simply the count of every matched row.
		result.put("total", rows.size());
		result.put("rows", rows);
		return result;
	}
}
