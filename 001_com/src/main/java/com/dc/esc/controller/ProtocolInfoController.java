/*
 * Manages protocol configuration records: it lists and filters them, saves them as XML plus HTTP
 * header rows, renders the edit pages, and pushes a protocol to terminals. Pushing publishes the
 * protocol's config through EscPublish and then registers it on the terminal over JMX with
 * ProtocolServerProxy; starting, stopping and deleting also go through JMX. Protocols refer to
 * each other by protocolName rather than by id: clientProtocolId and serverProtocolId hold names,
 * and header rows use the name as their protocolId. IssuedInfo rows with type "protocol",
 * typeValue set to the protocol id and a terminalId record which terminals a protocol was pushed
 * to. delete walks these rows, and issuedTerminal compares their times with the protocol's
 * lastTime.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.terminal.TerminalUri;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.HttpProtocolHead;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.entity.ServiceIdentify;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.jmx.client.ProtocolServerProxy;
import com.dc.esc.service.impl.AdapterFlowServiceImpl;
import com.dc.esc.service.impl.HttpProtocolHeadServiceImpl;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.ProtocolInfoServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyServiceImpl;
import com.dc.esc.service.impl.ServiceInfoServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.util.DateUtils;
import com.dc.esc.util.JSONUtil;
import com.dc.esc.util.ProtocolUtil;
import com.dc.esc.util.Utils;
import com.dc.esc.vo.JMSProtocolInfoVo;
import com.dc.esc.vo.ProtocolInfoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 协议信息相关
 * 
 */
@Controller
@RequestMapping(value = "/protocol")
public class ProtocolInfoController {
	/**
	 * Used only to report the RetStatus of each JMX call and its exception when a call fails.
	 */
	protected Log log = LogFactory.getLog(getClass());

	@Autowired
	ProtocolInfoServiceImpl protocolInfoService;

	@Autowired
	ServiceInfoServiceImpl serviceInfoService;

	@Autowired
	HttpProtocolHeadServiceImpl httpHeadService;

	@Autowired
	TerminalInfoServiceImpl terminalInfoService;
	
	@Autowired
	IssuedInfoServiceImpl issuedService;

	@Autowired
	AdapterFlowServiceImpl adapterFlowService;
	
	@Autowired
	ServiceIdentifyServiceImpl serviceIdentifyService;

	/**
	 * Answers a paged grid query as a map with "total" and "rows". Each non-empty filter adds one
	 * positional placeholder and one SearchCondition, in the same order. For example, protocolType
	 * "HTTP" with accessType "ps" gives "... WHERE 1=1 and protocolTypeId like ? and
	 * protocolAccessType = ?" bound to "%HTTP%" and "ps".
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam("page") int pageNo,
			@RequestParam("rows") int rowCount,
			@RequestParam("protocolType") String protocolType,
			@RequestParam("protocolName") String protocolName,
			@RequestParam("sysName") String sysName,
			@RequestParam("accessType") String accessType) {

		// The "1=1" lets every filter be appended as " and ..." without checking whether it is the
		// first one.
		String hql = "FROM ProtocolInfo t WHERE 1=1";

		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if (protocolType != null && !"".equals(protocolType)) {
			hql += " and protocolTypeId like ?";
			SearchCondition search = new SearchCondition("protocolTypeId", "%"
					+ protocolType + "%");
			searchConds.add(search);
		}
		if (protocolName != null && !"".equals(protocolName)) {
			hql += " and protocolName like ?";
			SearchCondition search = new SearchCondition("protocolName", "%"
					+ protocolName + "%");
			searchConds.add(search);
		}
		if (sysName != null && !"".equals(sysName)) {
			hql += " and systemId = ?";
			SearchCondition search = new SearchCondition("systemId", sysName);
			searchConds.add(search);
		}
		if (accessType != null && !"".equals(accessType)) {
			hql += " and protocolAccessType = ?";
			SearchCondition search = new SearchCondition("protocolAccessType",
					accessType);
			searchConds.add(search);
		}

		// The page is computed from the query before the order clause is added, and rowCount is
		// the page size; the requested page number is set on it afterwards.
		Page page = protocolInfoService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		hql += " order by protocolAccessType";

		// Only this row query carries the ordering, and it reuses the same conditions list so the
		// placeholders still line up.
		List<ProtocolInfo> rows = protocolInfoService.findBy(hql, page,
				searchConds);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@ResponseBody
	@SystemControllerLog(optModule = "协议管理", optType = "编辑", description = "编辑协议信息")
	public boolean add(JMSProtocolInfoVo vo) {
		ProtocolInfo info = new ProtocolInfo();
		// Each save gets a new lastTime; issuedProtocol copies this value into IssuedInfo.times,
		// and issuedTerminal reports a terminal as issued only for the current lastTime.
		info.setLastTime(DateUtils.format(new java.util.Date()));
		String protocolXml = ProtocolUtil.toXml(vo);
		info.setId(vo.getId());
		info.setProtocolContext(protocolXml);
		info.setAdapterFlowId(vo.getAdapterFlowId());
		info.setPackageType(vo.getPackageType());
		info.setClientProtocolId(vo.getClientProtocolId());
		info.setProtocolAccessType(vo.getProtocolAccessType());
		info.setProtocolMode(vo.getProtocolMode());
		info.setProtocolName(vo.getProtocolName());
		info.setProtocolTypeId(vo.getProtocolTypeId());
		info.setServerProtocolId(vo.getServerProtocolId());
		info.setSystemId(vo.getSystemId());

		protocolInfoService.save(info);
		// 更新client传来的SERVER
		// 处理服务端接入协议信息：修改clientProtocol字段
		if (info.getProtocolAccessType().equals("ps")) {
			String clientProtocolName = info.getClientProtocolId();
			if(clientProtocolName != null && !"".equals(clientProtocolName)){
				ProtocolInfo clientProtocol = protocolInfoService
						.findUniqueBy("protocolName", clientProtocolName);
				// When no protocol carries the given name, the back-link is skipped without error.
				if(clientProtocol != null){
					clientProtocol.setServerProtocolId(info.getProtocolName());
					protocolInfoService.merge(clientProtocol);
				}
			}

		} else if (info.getProtocolAccessType().equals("cc")) {
			// 客户端接出协议信息：修改serverProtocol字段
			String serverProtocolName = info.getServerProtocolId();
			if(serverProtocolName != null && !"".equals(serverProtocolName)){
				ProtocolInfo serverProtocol = protocolInfoService
						.findUniqueBy("protocolName", serverProtocolName);
				if(serverProtocol != null){
					serverProtocol.setClientProtocolId(info.getProtocolName());
					protocolInfoService.merge(serverProtocol);
				}
			}

		}

		// The protocol type is compared case-insensitively here. The existing header rows for this
		// protocol name are deleted before the new ones are inserted, so the stored headers always
		// match the latest submission.
		if ("HTTPChannelClient".equalsIgnoreCase(info
				.getProtocolTypeId())) {
			/**** 处理http头信息 ********/
			String hql = "DELETE FROM HttpProtocolHead WHERE protocolId=?";
			httpHeadService.exeHql(hql, info.getProtocolName());
			// ResponseKey
			String[] keys = vo.getReponseKey();
			String[] values = vo.getReponseValue();
			// When the key and value arrays are missing or differ in length, the old headers are
			// still deleted and no new ones are written.
			if (keys == null || values == null || keys.length != values.length) {

			} else {
				HttpProtocolHead head = null;
				// Keys and values are paired by index, and each pair becomes one row typed
				// "response"; the HTTPServiceServer branch below writes "request" rows instead.
				for (int i = 0; i < keys.length; i++) {
					head = new HttpProtocolHead();
					head.setProtocolId(info.getProtocolName());
					head.setHeadName(keys[i]);
					head.setHeadValue(values[i]);
					head.setHeadType("response");
					httpHeadService.save(head);
				}
			}
			return true;
		} else if ("HTTPServiceServer".equalsIgnoreCase(info
				.getProtocolTypeId())) {
			/**** 处理http头信息 ********/
			String hql = "DELETE FROM HttpProtocolHead WHERE protocolId=?";
			httpHeadService.exeHql(hql, info.getProtocolName());
			// RequestKey
			String[] keys = vo.getRequestKey();
			String[] values = vo.getRequestValue();
			if (keys == null || values == null || keys.length != values.length) {
			} else {
				HttpProtocolHead head = null;
				for (int i = 0; i < keys.length; i++) {
					head = new HttpProtocolHead();
					head.setProtocolId(info.getProtocolName());
					head.setHeadName(keys[i]);
					head.setHeadValue(values[i]);
					head.setHeadType("request");
					httpHeadService.save(head);
				}
			}
			return true;
		}
		return true;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@ResponseBody
	@SystemControllerLog(optModule = "协议管理", optType = "删除", description = "删除协议信息")
	public boolean delete(String ids) {
		for (String id : ids.split(",")) {
			// 查询协议
			ProtocolInfo protocolInfo = protocolInfoService.getById(id);

			// 查询下发记录
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("typeValue", id);
			reqMap.put("type", "protocol");
			// Looks up the issue records for this protocol id with type "protocol".
			List<IssuedInfo> issuedList = issuedService.findBy(reqMap);
			for (IssuedInfo info : issuedList) {
				String terminalId = info.getTerminalId();
				TerminalInfo terminalInfo = terminalInfoService.getById(terminalId);
				// The JMX address is built from the terminal's stored address and port.
				String jmxURL = Utils.convertJmxUrl(terminalInfo.getTerminalAddress(),terminalInfo.getTerminalPort());
				// 创建代理
				try {
					ProtocolServerProxy proxy = new ProtocolServerProxy(jmxURL);
					RetStatus ret = proxy.stopProtocol(protocolInfo
							.getProtocolName());
					log.info("jmx协议删除-协议停止状态:" + ret);
					// The protocol must stop before it is removed; a failed stop aborts the whole
					// request and leaves this protocol and its remaining records in place.
					if (!ret.isSuccessful()) {
						log.error("jmx协议删除-协议停止失败:"+ret+"==>"+ret.getException());
						return false;
					}
					ret = proxy.deleteProtocol(protocolInfo.getProtocolName());
					log.info("jmx协议删除状态:" + ret);
					if (ret.isSuccessful()) {
						// 删除下发记录及已发布的协议配置
						issuedService.delete(info);
						// Published path for a terminal's copy. For example, terminal "T01" with
						// protocol "P1" gives "/configs/tmnlT01/protocol/P1".
						String url = "/configs/tmnl" + terminalId + "/protocol/"
								+ protocolInfo.getProtocolName();
						EscPublish.delete(url);
					} else {
						log.error("jmx协议删除失败:"+ret+"==>"+ret.getException());
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			// Reached only after every issued terminal for this id succeeded, or when the protocol
			// had no issue records.
			protocolInfoService.delete(protocolInfo);
		}
		return true;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String id) {
		ModelAndView mv = new ModelAndView("../jsp/protocol/editProtocolBaseInfo");
		ProtocolInfo info = protocolInfoService.getById(id);
		if (info == null) {
			info = protocolInfoService.findUniqueBy("protocolName", id);
		}
		ProtocolInfoVo vo = ProtocolUtil.toBean(info);
		// 获取http头信息
		if (info.getProtocolTypeId().startsWith("HTTP")) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("protocolId", info.getProtocolName());
			// Picks the header type that add stored for this protocol type. Other types that start
			// with "HTTP" set no headType, so only protocolId filters the query.
			if ("HTTPServiceServer".equalsIgnoreCase(info.getProtocolTypeId())) {
				paramMap.put("headType", "request");
			} else if ("HTTPChannelClient".equalsIgnoreCase(info.getProtocolTypeId())) {
				// response
				paramMap.put("headType", "response");
			}
			List<HttpProtocolHead> heads = httpHeadService.findBy(paramMap);
			// Header rows go to the page as JSON built from their headName and headValue
			// properties.
			mv.addObject("protocolHead", JSONUtil.getInterface().convert(heads,new String[] { "headName", "headValue" }));
		}
		mv.addObject("entity", vo);
		return mv;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/editBasePage", headers = "Accept=application/json")
	public ModelAndView editBasePage(String id) {
		ModelAndView mv = null;
		ProtocolInfo info = protocolInfoService.getById(id);
		if (info == null) {
			info = protocolInfoService.findUniqueBy("protocolName", id);
		}
		JMSProtocolInfoVo vo = ProtocolUtil.toBean(info);
		
		if ("HTTPServiceServer".equals(info.getProtocolTypeId())) {
			mv = new ModelAndView(
					"../jsp/protocol/page/editHTTPServiceServer");
		} else if ("HTTPChannelClient".equals(info.getProtocolTypeId())) {
			mv = new ModelAndView(
					"../jsp/protocol/page/editHTTPChannelClient");
		} else if ("TCPServiceServer".equals(info.getProtocolTypeId())) {
			mv = new ModelAndView(
					"../jsp/protocol/page/editTCPServiceServer");
		} else if ("TCPChannelClient".equals(info.getProtocolTypeId())) {
			mv = new ModelAndView(
					"../jsp/protocol/page/editTCPChannelClient");
		} else if ("JMSServiceServer".equals(info.getProtocolTypeId())) {
			mv = new ModelAndView(
					"../jsp/protocol/page/editJMSServiceServer");
		} else if ("JMSChannelClient".equals(info.getProtocolTypeId())) {
			mv = new ModelAndView(
					"../jsp/protocol/page/editJMSChannelClient");
		} else {
			mv = new ModelAndView("../jsp/protocol/notsupport");
		}
		// 获取http头信息
		if (info.getProtocolTypeId().startsWith("HTTP")) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("protocolId", info.getProtocolName());
			if ("HTTPServiceServer".equalsIgnoreCase(info
					.getProtocolTypeId())) {
				// request
				paramMap.put("headType", "request");
			} else if ("HTTPChannelClient"
					.equalsIgnoreCase(info.getProtocolTypeId())) {
				// response
				paramMap.put("headType", "response");
			}
			List<HttpProtocolHead> heads = httpHeadService.findBy(paramMap);
			mv.addObject("protocolHead", JSONUtil.getInterface().convert(heads,
					new String[] { "headName", "headValue" }));
		}
		mv.addObject("entity", vo);
		return mv;
	}
	@RequestMapping(method = RequestMethod.POST, value = "/getAllData", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getAll(
			@RequestParam("type") String type) {
		
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		List<ProtocolInfo> protocolInfolList = protocolInfoService.findBy("protocolAccessType", type);
		for(ProtocolInfo info:protocolInfolList){
			map = new HashMap<String, Object>();
			map.put("id", info.getProtocolName());
			map.put("text", info.getProtocolName());
			resList.add(map);
		}
		return resList;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/getClientProtocolAll", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getAdapterFlowAll(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if(request.getParameter("query") != null && !"".equals(request.getParameter("query"))){
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		String accessType = request.getParameter("accessType");
		String protocolType = request.getParameter("protocolType");
		String pt = "";
		// Only the family is kept from protocolType, so "HTTPServiceServer" becomes "%HTTP%" and
		// matches every HTTP type with the given access type. Any other prefix gives a pattern
		// with no wildcard, which matches only a protocolTypeId equal to that exact literal.
		if(protocolType.startsWith("HTTP")){
			pt="%HTTP%";
		}else if(protocolType.startsWith("TCP")){
			pt="%TCP%";
		}else{
			pt="aaabbb";
		}
		String hql = "FROM ProtocolInfo WHERE protocolAccessType=? and protocolTypeId like ?";
		List<ProtocolInfo> protocolInfolList = protocolInfoService.find(hql,accessType,pt);
		for(ProtocolInfo info:protocolInfolList){
			map = new HashMap<String, Object>();
			map.put("id", info.getProtocolName());
			map.put("text", info.getProtocolName());
			resList.add(map);
		}
		return resList;
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/editClientProtocolPage", headers = "Accept=application/json")
	public ModelAndView editClientProtocolPage(String id) {
		ModelAndView mv = new ModelAndView("../jsp/protocol/clientProtocol");
		ProtocolInfo info = protocolInfoService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}

	@RequestMapping(method = RequestMethod.GET, value = "/issuedTerminal", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> issuedTerminal(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if(request.getParameter("query") != null && !"".equals(request.getParameter("query"))){
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		String protocolId = request.getParameter("id");
		ProtocolInfo info = protocolInfoService.getById(protocolId);
		// A protocol with no system gets no terminal entries.
		if(info.getSystemId() == null || "".equals(info.getSystemId())){
			return resList;
		}
		List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalSystem", info.getSystemId());
		for(TerminalInfo tinfo : terminalInfos){
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("typeValue", protocolId);
			reqMap.put("terminalId", tinfo.getTerminalId());
			reqMap.put("type", "protocol");
			// Passing times with the current lastTime means a terminal counts as issued only for
			// the latest saved version; after any edit in add, every terminal shows as not issued
			// until the protocol is issued again.
			reqMap.put("times", info.getLastTime());
			List<IssuedInfo> lists = issuedService.findBy(reqMap);
			String text = "&nbsp;&nbsp;<font color='red'>[未下发]</font>";
			// Any matching record, not a particular count, switches the label to issued.
			if(lists.size()>0){
				//已下发
				text = "&nbsp;&nbsp;[已下发]";
			}
			map = new HashMap<String, Object>();
			map.put("id", tinfo.getTerminalId());
			map.put("text", tinfo.getTerminalId()+text);
			resList.add(map);
		}
		return resList;
	}
	
	
	
	@RequestMapping(method = RequestMethod.GET, value = "/editAdapterList", headers = "Accept=application/json")
	public ModelAndView editAdapterList(String id) {
		ModelAndView mv = new ModelAndView("../jsp/protocol/adapterFlowList");
		ProtocolInfo info = protocolInfoService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/issuedProtocol", headers = "Accept=application/json")
	@ResponseBody
	@SystemControllerLog(optModule = "协议管理", optType = "下发", description = "下发协议信息到终端")
	public boolean issuedProtocol(String ids,
			@RequestParam("protocolId") String protocolId) {
		// 查找协议配置，推送到所选终端
		ProtocolInfo info = protocolInfoService.getById(protocolId);
		if (ids == null || "".equals(ids)) {

		} else {
			for (String terminalId : ids.split(",")) {
				// 发布协议配置
				TerminalUri uri = new TerminalUri(terminalId);
				EscPublish.publishData(
						uri.getProtocolServerUriChild(info.getProtocolName()),
						info.getProtocolContext());
				ConfigNotify.doNotifyTerminalUri(terminalId);
				//插入下发记录
				IssuedInfo issued = new IssuedInfo();
				// Records which saved version was pushed, so issuedTerminal can compare it with
				// lastTime.
				issued.setTimes(info.getLastTime());
				issued.setType("protocol");
				issued.setTerminalId(terminalId);
				issued.setTypeValue(protocolId);
				//查找下发数据
				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("typeValue", protocolId);
				reqMap.put("terminalId", terminalId);
				reqMap.put("type", "protocol");
				// This lookup leaves out times, so each protocol and terminal pair keeps a single
				// record across versions.
				List<IssuedInfo> lists = issuedService.findBy(reqMap);
				
				// 获取终端信息
				TerminalInfo terminalInfo = terminalInfoService.findBy("terminalId",terminalId).get(0);
				
				// 获取JMX连接
				try {
					String jmxURL = Utils.convertJmxUrl(terminalInfo.getTerminalAddress(),terminalInfo.getTerminalPort());
					ProtocolServerProxy proxy = new ProtocolServerProxy(jmxURL);
					RetStatus ret = proxy.addProtocol(info.getProtocolName());
					if(ret.isSuccessful()){
						log.info("jmx协议注册状态:" + ret);
						
						// A first push inserts the record; later pushes reuse the existing id so
						// that merge overwrites times with the new lastTime.
						if(lists.size() == 0){
							issuedService.save(issued);
						}else{
							issued.setId(lists.get(0).getId());
							issuedService.merge(issued);
						}
					}else{
						log.error("jmx协议注册状态:" + ret+"==>"+ret.getException());
						return false;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/issuedCCProtocol", headers = "Accept=application/json")
	@ResponseBody
	@SystemControllerLog(optModule = "协议管理", optType = "下发", description = "下发C端接出协议信息到终端")
	public boolean issuedCCProtocol(
			@RequestParam("protocolId") String protocolId) {
		// 查找协议配置并发布到路由适配器节点
		ProtocolInfo info = protocolInfoService.getById(protocolId);
		String url = "/router/adapter/" + info.getProtocolName();
		EscPublish.publishData(url, info.getProtocolContext());
		ConfigNotify.doNotifyRouter();
		return true;
	}

	@RequestMapping(method = RequestMethod.POST, value = "/getServiceUrl", headers = "Accept=application/json")
	@ResponseBody
	public String getServiceUrl(String protocolId){
		String result = "";
		ProtocolInfo info = protocolInfoService.findUniqueBy("protocolName", protocolId);
		String clientProtocol = info.getClientProtocolId();
		
		if(clientProtocol != null && !"".equals(clientProtocol)){
			info = protocolInfoService.findUniqueBy("protocolName", clientProtocol);
			if(info!=null){
				ProtocolInfoVo vo = ProtocolUtil.toBean(info);
				if(info.getProtocolTypeId().startsWith("HTTP")){
					result = vo.getProtocolAddress();
				}else{
					result = vo.getPort();
				}
			}
			// When the linked protocol was not found, result is still empty, so the null info is
			// never dereferenced here.
			if(result.length() >0){
				result = info.getProtocolName()+"#"+result;
			}
		}
		return "{\"result\":\""+result+"\"}";
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/startProtocol", headers = "Accept=application/json")
	@ResponseBody
	@SystemControllerLog(optModule = "协议管理", optType = "启动", description = "启动协议")
	public boolean startProtocol(String protocolId,String terminalIds) {
		try {
			ProtocolInfo info = protocolInfoService.getById(protocolId);
			for (String id : terminalIds.split(",")) {
				// 查看终端信息，获取JMX
				TerminalInfo terminalInfo = terminalInfoService.getById(id);
				String jmxURL = Utils.convertJmxUrl(terminalInfo.getTerminalAddress(),terminalInfo.getTerminalPort());
				// 创建代理
				ProtocolServerProxy proxy = new ProtocolServerProxy(jmxURL);
				RetStatus ret = proxy.startProtocol(info.getProtocolName());
				if(ret.isSuccessful()){
					log.info("jmx协议启动状态:" + ret);
				}else{
					log.error("jmx协议启动状态:" + ret+"==>"+ret.getException());
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@RequestMapping(method = RequestMethod.POST, value = "/stopProtocol", headers = "Accept=application/json")
	@ResponseBody
	@SystemControllerLog(optModule = "协议管理", optType = "停止", description = "停止协议")
	public boolean stopProtocol(String protocolId, String terminalIds) {
		try {
			ProtocolInfo info = protocolInfoService.getById(protocolId);
			for (String id : terminalIds.split(",")) {
				// 查看终端信息，获取JMX
				TerminalInfo terminalInfo = terminalInfoService.getById(id);
				String jmxURL = Utils.convertJmxUrl(
						terminalInfo.getTerminalAddress(),
						terminalInfo.getTerminalPort());
				// 创建代理
				ProtocolServerProxy proxy = new ProtocolServerProxy(jmxURL);
				RetStatus ret = proxy.stopProtocol(info.getProtocolName());
				if(ret.isSuccessful()){
					log.info("jmx协议停止状态:" + ret);
				}else{
					log.error("jmx协议停止状态:" + ret+"==>"+ret.getException());
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValid", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValid(String protocolName){
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("protocolName", protocolName);
		List<ProtocolInfo> list = protocolInfoService.findBy(reqMap);
		if(list.size()>0){
			return false;
		}
		return true;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/checkProtocol", headers = "Accept=application/json")
	@ResponseBody
	public String checkProtocol(String ids) {
		String result = "";
		String hql = "FROM ServiceInfo WHERE protocolId=? or protocolIdOut=?";
		
		for (String id : ids.split(",")) {
			String protocolName = protocolInfoService.getById(id).getProtocolName();
			
			// The same protocol name is bound to both placeholders, so a match on either
			// protocolId or protocolIdOut counts.
			List<ServiceInfo> infoList = serviceInfoService.find(hql,protocolName,protocolName);
			if(infoList.size() > 0){
				result = "service";
				break;
			}
			List<ProtocolInfo> pInfo = protocolInfoService.findBy("clientProtocolId", protocolName);
			if(pInfo.size() > 0){
				result = "clientprotocol";
				break;
			}
			
			List<ServiceIdentify> identifys = serviceIdentifyService.findBy("protocolName", protocolName);
			if(identifys.size()> 0){
				result = "serviceIdentify";
				break;
			}
			
		}
		if("".equals(result)){
			result = "ok";
		}
		return "{\"result\":\""+result+"\"}";
	}
	
}
