/*
 * Serves the console's service-registration pages: it keeps ServiceInfo records with their
 * priority and flow-control rows, builds option lists for dropdowns and grids, and pushes
 * registrations and metadata out to terminals. Registering on a terminal publishes a ServiceConfig
 * through PublishService, notifies the terminal, asks it over JMX to add the service, then records
 * IssuedInfo rows and copies definition and pack files under the terminal's metadata node.
 * IssuedInfo rows, keyed by type, typeValue, terminalId and versionNo, record what each terminal
 * has received; delete and the terminal lists read them back. A service moves from "unregister" to
 * "register" on registration, and to "doupdate" when only metadata is reissued. Versions are kept
 * as one comma-separated string that every version loop splits.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.ServiceConfig;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.publish.impl.PublishService;
import com.dc.esc.client.terminal.TerminalUri;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.AdapterFlow;
import com.dc.esc.entity.CPConfig;
import com.dc.esc.entity.FlowCtrlInfo;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.entity.ServiceDefinition;
import com.dc.esc.entity.ServiceIdentify;
import com.dc.esc.entity.ServiceIdentifyInvoke;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.entity.ServicePriority;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.jmx.client.ServiceProxy;
import com.dc.esc.service.impl.AdapterFlowServiceImpl;
import com.dc.esc.service.impl.CPConfigServiceImpl;
import com.dc.esc.service.impl.FlowCtrlInfoServiceImpl;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.ProtocolInfoServiceImpl;
import com.dc.esc.service.impl.ServiceAuthServiceImpl;
import com.dc.esc.service.impl.ServiceDefinitionServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyInvokeServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyServiceImpl;
import com.dc.esc.service.impl.ServiceInfoServiceImpl;
import com.dc.esc.service.impl.ServicePriorityServiceImpl;
import com.dc.esc.service.impl.SystemServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.util.DateUtils;
import com.dc.esc.util.ProtocolUtil;
import com.dc.esc.util.Utils;
import com.dc.esc.vo.BatchServiceRegVo;
import com.dc.esc.vo.ProtocolInfoVo;

import java.util.ArrayList;
import java.util.Date;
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

@Controller
@RequestMapping("/serviceInfo")
public class ServiceInfoController {
	/**
	 * JMX result statuses and caught exceptions are written here; most JMX failures are logged
	 * rather than passed back to the caller.
	 */
	protected Log log = LogFactory.getLog(getClass());
	@Autowired
	ServiceInfoServiceImpl serviceInfoService;
	@Autowired
	SystemServiceImpl systemService;
	@Autowired
	TerminalInfoServiceImpl terminalInfoService;
	@Autowired
	AdapterFlowServiceImpl adapterFowService;
	@Autowired
	ProtocolInfoServiceImpl protocolService;
	@Autowired
	IssuedInfoServiceImpl issuedInfoService;
	@Autowired
	ServiceDefinitionServiceImpl serviceDefineService;
	@Autowired
	CPConfigServiceImpl cpconfigService;
	/**
	 * This is the priority service, not a priority value; its rows store the service id in
	 * serviceName and the service's system in serviceTerminal.
	 */
	@Autowired
	ServicePriorityServiceImpl servicePriority;
	@Autowired
	ServiceAuthServiceImpl serviceAuthService;
	/**
	 * Flow-control rows are matched on systemId, serviceName, channelTerminal and serviceTerminal;
	 * the rows this controller writes always use "ALL" for both terminals.
	 */
	@Autowired
	FlowCtrlInfoServiceImpl flowCtrlService;
	@Autowired
	ServiceIdentifyServiceImpl serviceIdentifyService;
	@Autowired
	ServiceIdentifyInvokeServiceImpl serviceIdentifyInvokeService;
	
	
	/**
	 * Returns one grid page as {total, rows}. An empty filter adds no condition, and a non-empty
	 * one adds a LIKE bound as %value%, so serviceId "pay" matches "xpayy". findPage builds the
	 * Page from the same query, conditions and row count, and its result count becomes total;
	 * findBy then fetches the rows for that page.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object>  getAll(@RequestParam("page")int pageNo,
			@RequestParam("rows")int rowCount, @RequestParam("serviceId") String serviceId,
			@RequestParam("serviceSystem") String serviceSystem) {
		
		// The "1=1" lets each filter be appended as " and ..." without tracking whether it is the
		// first condition.
		String hql = "FROM ServiceInfo t WHERE 1=1";
		// Conditions are bound in the order the ? marks are appended below, so the query text and
		// this list have to grow together.
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if(serviceId != null && !"".equals(serviceId)) {
			hql+= " and serviceId like ?";
			SearchCondition search = new SearchCondition("serviceId",
					"%"+serviceId +"%");
			searchConds.add(search);
		}
		if(serviceSystem != null && !"".equals(serviceSystem)) {
			hql+= " and serviceSystem like ?";
			SearchCondition search = new SearchCondition("serviceSystem",
					"%"+serviceSystem +"%");
			searchConds.add(search);
		}
		Page page = serviceInfoService.findPage(hql, rowCount,searchConds);
		page.setPage(pageNo);
		List<ServiceInfo> rows = serviceInfoService.findBy(hql,page,searchConds);
		// serviceName is filled for display from the first ServiceDefinition with the same
		// serviceId; when none exists the entity keeps whatever it held.
		for (ServiceInfo info : rows) {
			List<ServiceDefinition> ds = serviceDefineService.findBy("serviceId", info.getServiceId());
			if (ds != null && !ds.isEmpty()) {
				info.setServiceName(ds.get(0).getServiceName());
			}
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}
	/**
	 * Saves a new service as "unregister" and stamps lastTime, which the terminal lists later
	 * compare with IssuedInfo.times to show [可更新]. It then upserts one priority row and one
	 * ALL/ALL flow-control row when those form fields are non-empty. Returns true whenever no
	 * exception is thrown.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "服务注册", optType = "添加", description = "添加服务注册的信息")
	@ResponseBody
	public boolean add(ServiceInfo info) {
		info.setLastTime(DateUtils.format(new Date()));
		info.setStatus("unregister");
		serviceInfoService.save(info);
		//添加服务优先级
		if (!"".equals(info.getServicePriority())) {
			ServicePriority priotity = new ServicePriority();
			priotity.setServicePriority(info.getServicePriority());
			priotity.setServiceName(info.getServiceId());
			priotity.setServiceTerminal(info.getServiceSystem());
			// Reusing the id of the first existing row for this service makes merge target that
			// row, so saving twice keeps one priority row per service.
			List<ServicePriority> priotityList = servicePriority.findBy("serviceName", info.getServiceId());
			if (priotityList != null && !priotityList.isEmpty()) {
				priotity.setId(priotityList.get(0).getId());
			}
			servicePriority.merge(priotity);
		}
		//添加服务流控
		if (!"".equals(info.getFlowToken())) {
			FlowCtrlInfo flowInfo = new FlowCtrlInfo();
			flowInfo.setSystemId(info.getServiceSystem());
			flowInfo.setServiceName(info.getServiceId());
			flowInfo.setChannelTerminal("ALL");
			flowInfo.setServiceTerminal("ALL");
			flowInfo.setTokenNum(info.getFlowToken());
			Map<String, String> flowMap = new HashMap<String, String>();
			flowMap.put("systemId",info.getServiceSystem());
			flowMap.put("serviceName", info.getServiceId());
			flowMap.put("channelTerminal","ALL");
			flowMap.put("serviceTerminal","ALL");
			// The lookup uses the same four keys the row is written with, so a later save finds
			// and reuses it.
			List<FlowCtrlInfo> flowInfoList = flowCtrlService.findBy(flowMap);
			if (flowInfoList != null && !flowInfoList.isEmpty()) {
				flowInfo.setId(flowInfoList.get(0).getId());
			}
			flowCtrlService.merge(flowInfo);
		}
		
		return true;
	}
	/**
	 * Merges the edited service and refreshes lastTime, which turns terminals already issued into
	 * [可更新] in the terminal lists. Unlike add, an empty priority or token deletes the existing
	 * row, so clearing a field in the form removes that setting. Status is not set here, so merge
	 * stores whatever the request carried.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/edit", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "服务注册", optType = "修改", description = "修改服务注册的信息")
	@ResponseBody
	public boolean edit(ServiceInfo info) {
		info.setLastTime(DateUtils.format(new Date()));
		serviceInfoService.merge(info);
		//添加修改服务优先级
		if (!"".equals(info.getServicePriority())) {
			ServicePriority priotity = new ServicePriority();
			priotity.setServicePriority(info.getServicePriority());
			priotity.setServiceName(info.getServiceId());
			priotity.setServiceTerminal(info.getServiceSystem());
			List<ServicePriority> priotityList = servicePriority.findBy("serviceName", info.getServiceId());
			if (priotityList != null && !priotityList.isEmpty()) {
				priotity.setId(priotityList.get(0).getId());
			}
			servicePriority.merge(priotity);
		} else {
			// Only the first matching row is removed; add and edit keep it to one row per service
			// by reusing its id.
			List<ServicePriority> priotityList = servicePriority.findBy("serviceName", info.getServiceId());
			if (priotityList != null && !priotityList.isEmpty()) {
				servicePriority.delete(priotityList.get(0));
			}
		}
		//添加修改服务流控
		if (!"".equals(info.getFlowToken())) {
			FlowCtrlInfo flowInfo = new FlowCtrlInfo();
			flowInfo.setSystemId(info.getServiceSystem());
			flowInfo.setServiceName(info.getServiceId());
			flowInfo.setChannelTerminal("ALL");
			flowInfo.setServiceTerminal("ALL");
			flowInfo.setTokenNum(info.getFlowToken());
			Map<String, String> flowMap = new HashMap<String, String>();
			flowMap.put("systemId",info.getServiceSystem());
			flowMap.put("serviceName", info.getServiceId());
			flowMap.put("channelTerminal","ALL");
			flowMap.put("serviceTerminal","ALL");
			List<FlowCtrlInfo> flowInfoList = flowCtrlService.findBy(flowMap);
			if (flowInfoList != null && !flowInfoList.isEmpty()) {
				flowInfo.setId(flowInfoList.get(0).getId());
			}
			flowCtrlService.merge(flowInfo);
		} else {
			Map<String, String> flowMap = new HashMap<String, String>();
			flowMap.put("systemId",info.getServiceSystem());
			flowMap.put("serviceName", info.getServiceId());
			flowMap.put("channelTerminal","ALL");
			flowMap.put("serviceTerminal","ALL");
			List<FlowCtrlInfo> flowInfoList = flowCtrlService.findBy(flowMap);
			if (flowInfoList != null && !flowInfoList.isEmpty()) {
				flowCtrlService.delete(flowInfoList.get(0));
			}
		}
		
		
		return true;
	}
	/**
	 * Removes each service in the comma-separated ids and undoes it on every terminal that has a
	 * "servicereg" issued entry for it. Per entry it asks the terminal over JMX to drop the
	 * service, deletes the provider node, then per version deletes the definition and provider
	 * pack files over JMX and from the metadata node and marks their rows "0". The issued entry is
	 * removed and the terminal notified only after that. Then the router node, the service row,
	 * its priority row and its flow-control row are deleted.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "服务注册", optType = "删除", description = "删除服务注册的信息")
	@ResponseBody
	public boolean delete(String ids) {
		// ids is split on commas with no trimming, so "a,b" handles a then b; a null ids throws
		// here.
		String[] idArr= ids.split(",");
		for (String id : idArr) {
			// Loaded before any deletion because its serviceId, versionNo and serviceSystem drive
			// the clean-up and are read again after the row itself is deleted.
			ServiceInfo serviceInfo = serviceInfoService.getById(id);
			//查询服务注册的下发信息
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("type", "servicereg");
			reqMap.put("typeValue",id);
			// One "servicereg" entry is written per version, so a terminal registered with two
			// versions appears twice and is cleaned up once per entry.
			List<IssuedInfo> infoList = issuedInfoService.findBy(reqMap);
			if (infoList != null) {
				for (IssuedInfo info : infoList) {
					
					TerminalInfo terminalInfo = terminalInfoService.findUniqueBy("terminalId", info.getTerminalId());
					String jmxURL = Utils.convertJmxUrl(terminalInfo.getTerminalAddress(),terminalInfo.getTerminalPort());
					
					// Each JMX call has its own try, so an exception there is only logged and the
					// node deletion still runs; a false status on a definition or pack file, or an
					// exception outside those tries, returns false for the whole request.
					try {
						//删除服务注册
						try {
							ServiceProxy proxy = new ServiceProxy(jmxURL);
							RetStatus ret = proxy.deleteService(id);
							log.info("jmx删除服务状态:" + ret);
							if (!ret.isSuccessful()) {
								log.error("jmx删除服务状态:" + ret + "==>" + ret.getException());
							}
						} catch (Exception e) {
							log.error("jmx删除服务异常:==>" + e);
						}
						
						TerminalUri uri = new TerminalUri(info.getTerminalId());
						//删除服务注册
						EscPublish.delete(uri.getProviderServiceUri() +"/"+id);
						String serviceId = serviceInfo.getServiceId();
						String versionNo = serviceInfo.getVersionNo();
						Map<String,String> paramMap = new HashMap<String,String>();
						// Each version, e.g. "1.0,2.0", gets its definitions and provider pack
						// files removed; paramMap is cleared per version because "type" is added
						// to it further down.
						for (String ver : versionNo.split(",")) {
							paramMap.clear();
							paramMap.put("serviceId", serviceId);
							paramMap.put("versionNo", ver);
							List<ServiceDefinition> defineList = serviceDefineService.findBy(paramMap);
							for (ServiceDefinition def : defineList) {
								try {
									ServiceProxy proxy = new ServiceProxy(jmxURL);
									RetStatus ret = proxy.deleteServiceDefinition(def.getFileName());
									log.info("jmx删除服务定义状态:" + ret);
									if (!ret.isSuccessful()) {
										log.error("jmx删除服务定义状态:" + ret  + "==>" + ret.getException());
										// Returning here ends the request at once: this definition
										// keeps its node and status, and the terminal's issued
										// entry, the service row and the remaining ids are left as
										// they are.
										return false;
									}
								} catch (Exception e) {
									log.error("jmx删除服务定义异常:==>" + e);
								}
								// Reached after a successful JMX delete or after a JMX exception;
								// status "0" marks the definition as not issued, which
								// getBatchServiceVersion and getBatchServiceRegister filter on.
								EscPublish.delete(uri.getMetaDataUri() +"/"+def.getFileName());
								def.setStatus("0");
								serviceDefineService.merge(def);
							}
							// Adding "type" = "provider" to the service and version keys narrows
							// the lookup to this version's provider pack rows.
							paramMap.put("type", "provider");
							List<CPConfig> cpconfigList = cpconfigService.findBy(paramMap);
							for (CPConfig cp : cpconfigList) {
								// Only the last path segment is sent, e.g. "/a/b/pack.xml" gives
								// "pack.xml"; a path with no "/" is used whole because lastIndexOf
								// gives -1 and the substring starts at 0.
								String filename = cp.getFilePath().substring(cp.getFilePath().lastIndexOf("/")+1);
								try {
									ServiceProxy proxy = new ServiceProxy(jmxURL);
									RetStatus ret = proxy.deleteServiceCPconfig(filename);
									log.info("jmx删除拆组包文件1状态:" + ret );
									if (!ret.isSuccessful()) {
										log.error("jmx删除拆组包文件1状态:" + ret +"==>" + ret.getException());
										return false;
									}
								} catch (Exception e) {
									log.error("jmx删除拆组包文件1异常:==>" + e);
								}
								EscPublish.delete(uri.getMetaDataUri() +"/provider/"+filename);
								// Each pack row holds two files, and the second goes through the
								// same JMX delete and node delete as the first.
								filename = cp.getFilePath2().substring(cp.getFilePath2().lastIndexOf("/")+1);
								
								try {
									ServiceProxy proxy = new ServiceProxy(jmxURL);
									RetStatus ret = proxy.deleteServiceCPconfig(filename);
									log.info("jmx删除拆组包文件2状态:" + ret);
									if (!ret.isSuccessful()) {
										log.error("jmx删除拆组包文件2状态:" + ret +"==>" + ret.getException());
										return false;
									}
								} catch (Exception e) {
									log.error("jmx删除拆组包文件2异常:==>" + e);
								}
								EscPublish.delete(uri.getMetaDataUri() +"/provider/"+filename);
								// Status "0" marks the pack row as not issued; configServiceIssued
								// and configIssued set it back to "1".
								cp.setStatus("0");
								cpconfigService.merge(cp);
							}
						}
						
					} 
					catch (Exception e) {
						// Any other exception from the steps above ends the request with false,
						// before this terminal's issued entry is deleted.
						log.error(e);
						return false;
					}
					//删除下发信息
					issuedInfoService.delete(info);
					//通知指定终端服务注册列表变化
					ConfigNotify.doNotifyTerminalUri(terminalInfo.getTerminalId());
				}
			}
			//删除路由信息
			EscPublish.delete("/router/router/"+id);
			//删除服务注册
			serviceInfoService.delete(serviceInfo);
			//删除服务优先级
			List<ServicePriority> priotityList = servicePriority.findBy("serviceName", serviceInfo.getServiceId());
			// Priority and flow-control clean-up mirrors edit: the first row found by the keys add
			// wrote it with is deleted.
			if (priotityList != null && !priotityList.isEmpty()) {
				servicePriority.delete(priotityList.get(0));
			}
			//删除服务流控
			Map<String, String> flowMap = new HashMap<String, String>();
			flowMap.put("systemId",serviceInfo.getServiceSystem());
			flowMap.put("serviceName", serviceInfo.getServiceId());
			flowMap.put("channelTerminal","ALL");
			flowMap.put("serviceTerminal","ALL");
			List<FlowCtrlInfo> flowInfoList = flowCtrlService.findBy(flowMap);
			if (flowInfoList != null && !flowInfoList.isEmpty()) {
				flowCtrlService.delete(flowInfoList.get(0));
			}
		}
		return true;
	}
	
	/**
	 * Opens the edit form with the stored service plus its priority and token count copied in from
	 * their own rows, since the form shows them as fields of the service.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String id) {
		ModelAndView mv = new ModelAndView("../jsp/serviceManager/editServiceInfo");
		ServiceInfo info = serviceInfoService.getById(id);
		List<ServicePriority> priotityList = servicePriority.findBy("serviceName", info.getServiceId());
		if (priotityList != null && !priotityList.isEmpty()) {
			info.setServicePriority(priotityList.get(0).getServicePriority());
		}
		
		// Only systemId and serviceName are matched here, so the first flow-control row for any
		// channel or service terminal fills the token field, not just the ALL/ALL row.
		Map<String, String> flowMap = new HashMap<String, String>();
		flowMap.put("systemId",info.getServiceSystem());
		flowMap.put("serviceName", info.getServiceId());
		List<FlowCtrlInfo> flowInfoList = flowCtrlService.findBy(flowMap);
		if (flowInfoList != null && !flowInfoList.isEmpty()) {
			info.setFlowToken(flowInfoList.get(0).getTokenNum());
		}
		mv.addObject("entity", info);
		return mv;
	}
	/**
	 * Opens the adapter-flow page for one service, passing the stored row as "entity";
	 * editProtocolPage below does the same for the protocol page.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/editAdapterPage", headers = "Accept=application/json")
	public ModelAndView editAdapterPage(String id) {
		ModelAndView mv = new ModelAndView("../jsp/serviceManager/adapterFlowList");
		ServiceInfo info = serviceInfoService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}
	@RequestMapping(method = RequestMethod.GET, value = "/editProtocolPage", headers = "Accept=application/json")
	public ModelAndView editProtocolPage(String id) {
		ModelAndView mv = new ModelAndView("../jsp/serviceManager/protocolConfig");
		ServiceInfo info = serviceInfoService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}
	
	/**
	 * Lists service options {id, text} for one protocol, chosen by its access type: "cs" takes
	 * identification candidate values, "cc" the services on its server protocol, "ps" services
	 * whose protocolId is this protocol, "pc" those whose protocolIdOut is. Each text is
	 * "id[name]" with the name from the first definition, read with get(0) and no check, so every
	 * listed id needs a ServiceDefinition. Any other access type gives an empty list.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getServiceAll", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getServiceAll(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// The parameter is called protocolId but it is matched against protocolName, and the same
		// value is compared with the services' protocolId and protocolIdOut below.
		String protocolId = request.getParameter("protocolId");
		ProtocolInfo protocol = protocolService.findUniqueBy("protocolName", protocolId);
		if ("cs".equals(protocol.getProtocolAccessType())) {   //接入方向c->s  则填服务标识
			// One identification per model, each with its own candidates.
			for (ServiceIdentify identify : serviceIdentifyService.findBy("protocolName", protocolId)) {
				List<ServiceIdentifyInvoke> invokeList = serviceIdentifyInvokeService.findBy("invokeId", identify.getInvokeId());
				for (ServiceIdentifyInvoke invoke : invokeList) {
					// A new map per row is needed; reusing one map would make every list entry the
					// same object holding the last values.
					map = new HashMap<String, Object>();
					String serviceName = serviceDefineService.findBy("serviceId", invoke.getValue()).get(0).getServiceName();
					map.put("id", invoke.getValue());
					map.put("text",invoke.getValue() + "["+serviceName+"]");
					resList.add(map);
				}
			}
		}
		if ("cc".equals(protocol.getProtocolAccessType())) {   //接入方向c->c  则填server的服务标识	
			// For "cc" the options are the services registered on the paired server protocol named
			// by serverProtocolId, not on this protocol.
			String serverProtocol = protocol.getServerProtocolId();
		 	List<ServiceInfo> serviceInfoList = serviceInfoService.findBy("protocolId", serverProtocol);
			for (ServiceInfo info : serviceInfoList) {
				map = new HashMap<String, Object>();
				String serviceName = serviceDefineService.findBy("serviceId", info.getServiceId()).get(0).getServiceName();
				map.put("id", info.getServiceId());
				map.put("text",info.getServiceId() + "["+serviceName+"]");
				resList.add(map);
			}
		}
		if ("ps".equals(protocol.getProtocolAccessType())) {   //接入方向p->s  则填服务标识
			List<ServiceInfo> serviceInfoList = serviceInfoService.findBy("protocolId", protocolId);
			for (ServiceInfo info : serviceInfoList) {
				map = new HashMap<String, Object>();
				String serviceName = serviceDefineService.findBy("serviceId", info.getServiceId()).get(0).getServiceName();
				map.put("id", info.getServiceId());
				map.put("text",info.getServiceId() + "["+serviceName+"]");
				resList.add(map);
			}
		}
		if ("pc".equals(protocol.getProtocolAccessType())) {   //接入方向p->c  则填“服务标识[服务名称]”
			List<ServiceInfo> serviceInfoList = serviceInfoService.findBy("protocolIdOut", protocolId);
			for (ServiceInfo info : serviceInfoList) {
				map = new HashMap<String, Object>();
				String serviceName = serviceDefineService.findBy("serviceId", info.getServiceId()).get(0).getServiceName();
				map.put("id", info.getServiceId());
				map.put("text",info.getServiceId() + "["+serviceName+"]");
				resList.add(map);
			}
		}
		return resList;
	}
	
	/**
	 * Builds the terminal list for the register dialog: every terminal of the service's system,
	 * labelled by registration state. No "servicereg" entry gives the red [未注册] label; if any
	 * entry's times differs from the service's lastTime the terminal is [可更新], otherwise [已注册].
	 * E.g. after an edit sets lastTime to T2 while the entries still hold T1, the terminal shows
	 * [可更新].
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/issuedService", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> issuedService(String ids, @RequestParam("serviceId") String serviceId) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// serviceId is the ServiceInfo key used by getById, and the same value is stored as
		// typeValue in the issued entries.
		ServiceInfo info = serviceInfoService.getById(serviceId);
		String systemId = info.getServiceSystem();
		// A service without a system has no terminals to list, so an empty list is returned.
		if (systemId == null || "".equals(systemId)) {
			return resList;
		}
		List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalSystem", systemId);
		for (TerminalInfo tinfo : terminalInfos) {
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("typeValue", serviceId);
			reqMap.put("terminalId", tinfo.getTerminalId());
			reqMap.put("type", "servicereg");
			List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
			String text ="&nbsp;&nbsp;<font color='red'>[未注册]</font>" ;
			if(lists.size()>0){
				StringBuffer vBuff = new StringBuffer();
				if(vBuff.length() >0){
					vBuff.append(",");
				}
				boolean update = false;
				// The check is plain string equality between lastTime and times, both written from
				// DateUtils.format output; the first mismatch is enough to mark the terminal
				// updatable.
				for (IssuedInfo i : lists) {
					if (!info.getLastTime().equals(i.getTimes())) {
						update = true;
						break;
					}
				}
				if (update) {
					text= "&nbsp;&nbsp;[可更新]";
				} else {
					text = "&nbsp;&nbsp;[已注册]";
				}
			}
			map = new HashMap<String, Object>();
			map.put("id", tinfo.getTerminalId());
			map.put("text", tinfo.getTerminalId() + text);
			resList.add(map);
		}
		return resList; 
	}
	/**
	 * Same as issuedService but labelled for issuing ([未下发] / [已下发]); it reads the same
	 * "servicereg" entries and the same times comparison.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/issuedService1", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> issuedService1(String ids, @RequestParam("serviceId") String serviceId) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		ServiceInfo info = serviceInfoService.getById(serviceId);
		String systemId = info.getServiceSystem();
		if (systemId == null || "".equals(systemId)) {
			return resList;
		}
		List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalSystem", systemId);
		for (TerminalInfo tinfo : terminalInfos) {
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("typeValue", serviceId);
			reqMap.put("terminalId", tinfo.getTerminalId());
			reqMap.put("type", "servicereg");
			List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
			String text ="&nbsp;&nbsp;<font color='red'>[未下发]</font>" ;
			if(lists.size()>0){
				StringBuffer vBuff = new StringBuffer();
				if(vBuff.length() >0){
					vBuff.append(",");
				}
				boolean update = false;
				for (IssuedInfo i : lists) {
					if (!info.getLastTime().equals(i.getTimes())) {
						update = true;
						break;
					}
				}
				if (update) {
					text= "&nbsp;&nbsp;[可更新]";
				} else {
					text = "&nbsp;&nbsp;[已下发]";
				}
			}
			map = new HashMap<String, Object>();
			map.put("id", tinfo.getTerminalId());
			map.put("text", tinfo.getTerminalId() + text);
			resList.add(map);
		}
		return resList; 
	}
	
	/**
	 * Turns the service's comma-separated versionNo into options, e.g. "1.0,2.0" gives two entries
	 * whose id and text are the version; a null or empty versionNo gives an empty list.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/issuedServiceVersion", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> issuedServiceVersion(String ids, @RequestParam("serviceId") String serviceId) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		ServiceInfo info = serviceInfoService.getById(serviceId);
		String versionNo = info.getVersionNo();
		if  (versionNo == null || "".equals(versionNo)) {
			return resList;
		}
		for (String ver : versionNo.split(",")) {
			map = new HashMap<String, Object>();
			map.put("id", ver);
			map.put("text", ver);
			resList.add(map);
		}
		return resList;
	}
	
	
	/**
	 * Registers one service on the chosen terminals. One ServiceConfig is built from the adapter
	 * flow, client protocol address, definition name, priority and GNS flag; per terminal it is
	 * published, the terminal notified and asked over JMX to add the service. Only after success
	 * are issued entries and metadata written, the terminal notified again and the service set to
	 * "register". A false status or any exception returns false at once, leaving earlier terminals
	 * registered.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/doIssuedService", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "服务注册", optType = "注册", description = "注册服务到终端")
	@ResponseBody
	public boolean doIssuedService(String ids, @RequestParam("serviceId") String serviceId) {
		// Loaded before the empty-ids check; with no terminal ids nothing is published and true is
		// returned.
		ServiceInfo service = serviceInfoService.getById(serviceId);
		if (ids == null || "".equals(ids)) {
			return true;
		}
		String[] tmnlIds = ids.split(",");
		String protocolName = "";
		String adapterName = "";
		// adapterName stays "" when the service has no adapter flow.
		String adapterFlowId = service.getAdapterFlowId();
		if (adapterFlowId != null && !"".equals(adapterFlowId)) {
			AdapterFlow adapterFlow = adapterFowService.getById(adapterFlowId);
			adapterName = adapterFlow.getAdapterFlowName();
		}
		// protocolIdOut is passed to ServiceConfig as the protocol name.
		protocolName = service.getProtocolIdOut();
		String url = "";
		String ccProtocol = service.getProtocolId();
		// The URL comes from the client protocol paired with the service's protocolId; without
		// that pairing url stays "".
		if (ccProtocol != null && !"".equals(ccProtocol)) {
			ProtocolInfo protocol = protocolService.findUniqueBy("protocolName", ccProtocol);
			String clientProtocol = protocol.getClientProtocolId();
			if (clientProtocol != null && !"".equals(clientProtocol)) {
				protocol = protocolService.findUniqueBy("protocolName", clientProtocol);
				ProtocolInfoVo  vo = ProtocolUtil.toBean(protocol);
				if (protocol.getProtocolTypeId().startsWith("HTTP")) {
					String address = vo.getProtocolAddress();
					address = address.replace(address.split(":")[1], "//${hostip}");
					url = protocol.getProtocolName() + "#" + address;
				} else {
					url= protocol.getProtocolName() + "#tcp://${hostip}:"+vo.getPort();
				}
			}
		}
		String serviceName = "";
		List<ServiceDefinition> sds = serviceDefineService.findBy("serviceId", serviceId);
		if (sds != null && sds.size() > 0) {
			serviceName = sds.get(0).getServiceName();
		}
		// Priority "3" is used when no priority row exists for the service.
		String servicep = "3";  //默认3
		ServicePriority priority = servicePriority.findUniqueBy("serviceName", serviceId);
		if (priority != null) {
			servicep = priority.getServicePriority();
		}
		
		// isGNS defaults to the string "false"; any non-empty stored value is passed through
		// unchanged.
		String isGNS = "false";
		if (service.getIsGNS() != null && !"".equals(service.getIsGNS())) {
			isGNS = service.getIsGNS();
		}
		
		// The ten arguments are positional, so their order has to match the ServiceConfig
		// constructor.
		ServiceConfig config = new ServiceConfig(serviceId, adapterName, url, serviceName, service.getServiceSystem(), service.getPackageType(), servicep,"",protocolName,isGNS);
		String versionNos = service.getVersionNo();
		if (versionNos != null) {
			for (String ver : versionNos.split(",")) {
				// Each version is added with the first listed version as its second argument, e.g.
				// "1.0,2.0" adds (1.0, 1.0) and (2.0, 1.0). A null versionNo adds no version.
				config.addVersion(ver, versionNos.split(",")[0]);
			}
		}
			
		for (String tmnlId : tmnlIds) {
			PublishService p = new PublishService(tmnlId, config);
			// Publishing and the first notify happen before the JMX call, so a terminal whose JMX
			// call fails still has the published config.
			p.publish();
			ConfigNotify.doNotifyTerminalUri(tmnlId);
			try {
				TerminalInfo terminalInfo = terminalInfoService.findUniqueBy("terminalId",tmnlId);
				String jmxURL = Utils.convertJmxUrl(terminalInfo.getTerminalAddress(),terminalInfo.getTerminalPort());
				
				ServiceProxy proxy = new ServiceProxy(jmxURL);
				RetStatus ret = proxy.addService(serviceId);
				log.info("jmx服务注册状态:" + ret);
				if (ret.isSuccessful()) {
					// Issued entries, metadata files, the second notify and the "register" status
					// follow only a successful addService; the service row is merged once per
					// accepted terminal.
					configServiceIssued(tmnlId, service);
					ConfigNotify.doNotifyTerminalUri(tmnlId);
					service.setStatus("register");
					serviceInfoService.merge(service);
				} else {
					log.error("jmx服务注册状态:" + ret +"==>"+ ret.getException());
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true; 
	}
	/**
	 * Reissues only the metadata (definitions and pack files) of the chosen versions to each
	 * chosen terminal, without a JMX registration. versionIds is passed whole to configIssued,
	 * which splits it; a null versionIds skips every terminal, and an empty terminalIds returns
	 * true at once.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/doIssuedConfig", headers = "Accept=application/json")
	@ResponseBody
	public boolean doIssuedConfig(String terminalIds,String versionIds,
			@RequestParam("serviceId") String serviceId) {
		if (terminalIds == null || "".equals(terminalIds)) {
			return true;
		}
		String[] tnmlArr = terminalIds.split(",");
		for (String tmnlId : tnmlArr) {
			if (versionIds != null) {
				configIssued(tmnlId, serviceId, versionIds);
			}
		}
		return true;
	}
	/**
	 * For each version, upserts the terminal's "servicereg" issued entry with times set to the
	 * service's lastTime, then copies the version's definition file and provider pack files from
	 * the console's nodes to the terminal's metadata node and marks their rows "1". A definition
	 * with no filePath gets only the issued entry. A failed read is logged and an empty string is
	 * published as the content.
	 */
	private void configServiceIssued(String tmnlId,ServiceInfo service) {
		String serviceId = service.getServiceId();
		String versionNo = service.getVersionNo();
		String systemId = service.getServiceSystem();
		Map<String,String> reqMap = new HashMap<String,String>();
		// versionNo has to be non-null here, since it is split without a check.
		for (String ver : versionNo.split(",")) {
			// reqMap is reused across versions, so it is cleared to drop the "type" key added for
			// the previous version.
			reqMap.clear();
			IssuedInfo issuedService = new IssuedInfo();
			issuedService.setTimes(service.getLastTime());
			issuedService.setType("servicereg");
			issuedService.setTerminalId(tmnlId);
			issuedService.setTypeValue(serviceId);
			issuedService.setVersionNo(ver);
			issuedService.setSystemId(systemId);
			Map<String,String> issuedServiceMap = new HashMap<String,String>();
			issuedServiceMap.put("typeValue", serviceId);
			issuedServiceMap.put("terminalId", tmnlId);
			issuedServiceMap.put("type", "servicereg");
			issuedServiceMap.put("versionNo", ver);
			List<IssuedInfo> issuedServiceMapList = issuedInfoService.findBy(issuedServiceMap); 
			// Upsert on the four keys: a first issue saves a new entry, a reissue merges into the
			// existing id, refreshing times so the terminal lists no longer show [可更新].
			if(issuedServiceMapList.size() == 0){
				issuedInfoService.save(issuedService);
			} else {
				issuedService.setId(issuedServiceMapList.get(0).getId());
				issuedInfoService.merge(issuedService);
			}
			reqMap.put("serviceId", serviceId);
			reqMap.put("versionNo", ver);
			// Exactly one definition is expected per service and version.
			ServiceDefinition serviceDefine = serviceDefineService.findUniqueBy(reqMap);
			String filepath = serviceDefine.getFilePath();
			if (filepath != null && !"".equals(filepath)) {
				String filename = filepath.substring(filepath.lastIndexOf("/")+1);
				String context = "";
				
				try {
						// The content is read through the listener's ZooKeeper client from the
						// node named by filePath; the file name published on the terminal is the
						// last path segment.
						context = (String)TerminalListener.getClient().getClient().readData(serviceDefine.getFilePath());
				}catch(Exception e)
				{
					log.error(e);
					context = "";
				}
				
				TerminalUri uri = new TerminalUri(tmnlId);
				EscPublish.publishData(uri.getMetaDataUri()+"/"+filename, context);
				serviceDefine.setStatus("1");
				serviceDefineService.merge(serviceDefine);
				
				// Adding type "provider" limits the pack rows to provider ones, whose files go
				// under the "/provider" child of the metadata node.
				reqMap.put("type", "provider");
				List<CPConfig> cpconfigs = cpconfigService.findBy(reqMap);
				for (CPConfig cpconfig : cpconfigs) {
					filepath = cpconfig.getFilePath();
					if (filepath != null && !"".equals(filepath)) {
						
						try {
							context = (String)TerminalListener.getClient().getClient().readData(filepath);
						}catch(Exception e)
						{
							log.error(e);
							context = "";
						}
						filename = filepath.substring(filepath.lastIndexOf("/")+1);
						EscPublish.publishData(uri.getMetaDataUri()+"/provider/"+filename, context);
					}
					// The second file of the pack row follows the same read, empty-string fallback
					// and publish steps as the first.
					filepath = cpconfig.getFilePath2();
					if (filepath != null && !"".equals(filepath)) {
						
						try {
							context = (String)TerminalListener.getClient().getClient().readData(filepath);
						}catch(Exception e)
						{
							log.error(e);
							context = "";
						}
						filename =filepath.substring(filepath.lastIndexOf("/")+1);
						EscPublish.publishData(uri.getMetaDataUri()+"/provider/"+filename, context);
					}
					
					// Status "1" is set even when both paths are empty and nothing was published.
					cpconfig.setStatus("1");
					cpconfigService.merge(cpconfig);
				}
			}
		}
	}
	/**
	 * Publishes the metadata of each version to the terminal's metadata node and records a
	 * "metadata" issued entry per version. The service ends in state "doupdate".
	 */
	private void configIssued(String tmnlId,String serviceId, String versionNo) {
		TerminalUri uri = new TerminalUri(tmnlId);
		Map<String,String> reqMap = new HashMap<String,String>();
		ServiceInfo info = serviceInfoService.getById(serviceId);
		// reqMap holds only serviceId and versionNo, both overwritten each turn, so no clear is
		// needed; unlike configServiceIssued it never gains a "type" key.
		for (String ver : versionNo.split(",")) {
			reqMap.put("serviceId", serviceId);
			reqMap.put("versionNo", ver);
			ServiceDefinition serviceDefine = serviceDefineService.findUniqueBy(reqMap);
			// Pack files are sent only when the definition itself was published.
			if (publishToTerminal(serviceDefine.getFilePath(), uri.getMetaDataUri())) {
				serviceDefine.setStatus("1");
				serviceDefineService.merge(serviceDefine);
				// No "type" key is set, so pack files of every type are published, each under the
				// node of its type.
				List<CPConfig> cpconfigs = cpconfigService.findBy(reqMap);
				for (CPConfig cpconfig : cpconfigs) {
					// Type "consumer" in any letter case goes to "/consumer"; every other type,
					// null included, goes to "/provider".
					String dir = uri.getMetaDataUri() + ("consumer".equalsIgnoreCase(cpconfig.getType()) ? "/consumer" : "/provider");
					// Both results are ignored, so the pack row is marked "1" even when neither of
					// its files had a node.
					publishToTerminal(cpconfig.getFilePath(), dir);
					publishToTerminal(cpconfig.getFilePath2(), dir);
					
					cpconfig.setStatus("1");
					cpconfigService.merge(cpconfig);
				}
			} 
			// The issued entry is written even when the definition's node is missing.
			IssuedInfo issued = new IssuedInfo();
			issued.setTimes(info.getLastTime());
			issued.setType("metadata");
			issued.setTerminalId(tmnlId);
			issued.setTypeValue(serviceId);
			issued.setVersionNo(ver);
			Map<String,String> issuedMap = new HashMap<String,String>();
			issuedMap.put("typeValue", serviceId);
			issuedMap.put("terminalId", tmnlId);
			issuedMap.put("type", "metadata");
			issuedMap.put("versionNo", ver);
			List<IssuedInfo> lists = issuedInfoService.findBy(issuedMap);
			if (lists.size() == 0 ) {
				issuedInfoService.save(issued);
			} else {
				issued.setId(lists.get(0).getId());
				issuedInfoService.merge(issued);
			}
		}
		// Set after all versions, even when no definition could be published; getBatchService
		// lists services in this state alongside "register" ones.
		info.setStatus("doupdate");
		serviceInfoService.merge(info);
	}
	/**
	 * The file and pack paths are the ZooKeeper nodes the console published them to; the content
	 * of one goes under dir with the same name. False when there is no such node.
	 */
	private boolean publishToTerminal(String path, String dir) {
		// The second readData argument asks for null instead of an exception when the node does
		// not exist, so an empty path and a missing node both end as false.
		String context = path == null || "".equals(path) ? null : (String) TerminalListener.getClient().getClient().readData(path, true);
		if (context == null) {
			return false;
		}
		// The name keeps its leading slash, e.g. path "/meta/a/def.xml" under dir "/t/meta"
		// publishes to "/t/meta/def.xml".
		EscPublish.publishData(dir + path.substring(path.lastIndexOf("/")), context);
		return true;
	}
	/**
	 * Lists a system's service ids as options; when a non-empty "query" parameter is present an
	 * entry with empty id and text "全部" comes first, for use as an "all" filter.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getServiceBySystem", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getServiceIdAll(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (request.getParameter("query") != null && !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		String systemId = request.getParameter("systemId");
		List<ServiceInfo> serviceList = serviceInfoService.findBy("serviceSystem",systemId);
		for (ServiceInfo info : serviceList) {
			map = new HashMap<String, Object>();
			map.put("id", info.getServiceId());
			map.put("text", info.getServiceId());
			resList.add(map);
		}
		return resList;
	}
	/**
	 * Lists one service's versions from its comma-separated versionNo, with the same optional "全部"
	 * entry first; a null versionNo throws on split.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getServiceVersionAll", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getServiceVersionAll(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (request.getParameter("query") != null && !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		String serviceId = request.getParameter("serviceId");
		ServiceInfo serviceInfo = serviceInfoService.getById(serviceId);
		for (String ver : serviceInfo.getVersionNo().split(",")) {
			map = new HashMap<String, Object>();
			map.put("id", ver);
			map.put("text", ver);
			resList.add(map);
		}
		return resList;
	}
	
	/**
	 * 获取已注册或待更新的服务
	 * @param request
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getBatchService", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getBatchService(HttpServletRequest request) {
		// Lists registered or updatable services as options, filtered by system and package type
		// when those parameters are non-empty.
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		String systemId = request.getParameter("systemId");
		String packageType = request.getParameter("packageType");
		// Each filter appends a ? and adds its value to params in the same order, so the array
		// passed to find lines up with the marks.
		String hql = "FROM ServiceInfo WHERE 1=1 ";
		List<Object> params = new ArrayList<Object>();
		// 查询条件以参数绑定
		if (systemId != null && !"".equals(systemId)) {
			hql += " and serviceSystem = ? ";
			params.add(systemId);
		}
		if (packageType != null && !"".equals(packageType)) {
			hql += " and packageType = ? ";
			params.add(packageType);
		}
		// Only services in "register" or "doupdate" state are offered for batch work.
		hql += " and (status = 'register' or status = 'doupdate' ) ";
		List<ServiceInfo> serviceInfoList = serviceInfoService.find(hql, params.toArray());
		for (ServiceInfo info : serviceInfoList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", info.getServiceId());
			map.put("text", info.getServiceId());
			resList.add(map);
		}
		return resList;
	}
	 /**
	  * 获取服务版本号
	  * @param request
	  * @return
	  */
	@RequestMapping(method = RequestMethod.GET, value = "/getBatchServiceVersion", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getBatchServiceVersion(HttpServletRequest request) {
		// Offers the versions of a service that still have an unissued definition, with the
		// optional "全部" entry first.
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (request.getParameter("query") != null && !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		String serviceId = request.getParameter("serviceId");
		// Status 0 is the value delete writes back and the issue paths replace with "1", so only
		// versions not currently issued are listed.
		String hql = "FROM ServiceDefinition WHERE status=0 and serviceId = ?";
		List<ServiceDefinition> defineList = serviceDefineService.find(hql,serviceId);
		for (ServiceDefinition d : defineList) {
			map = new HashMap<String, Object>();
			map.put("id", d.getVersionNo());
			map.put("text", d.getVersionNo());
			resList.add(map);
		}
		return resList;
	}
	
	  /**
	  * 获取批量注册的服务列表
	  * @param request
	  * @return
	  */
	@RequestMapping(method = RequestMethod.GET, value = "/getBatchServiceRegister", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getBatchServiceRegister(HttpServletRequest request, @RequestParam("page")int pageNo,
			@RequestParam("rows")int rowCount) {
		// Returns one grid page of definitions in a system whose service has no "register" row,
		// each with name and provider package type, for batch registration.
		Map<String, Object> result = new HashMap<String, Object>();
		List<BatchServiceRegVo> rows = new ArrayList<BatchServiceRegVo>();
		String systemId = request.getParameter("systemId");
		//查询服务定义表中存在的，服务注册表中不存在的服务
		String hql = "FROM ServiceDefinition t WHERE t.status=0 and not exists (select 1 from ServiceInfo where t.serviceId = serviceId and status='register')";
		// Without a system the grid gets total 0 and no rows; the query only runs for one system.
		if (systemId == null || "".equals(systemId)) {
			result.put("total", 0);
			result.put("rows", rows);
			return result;
		}
		hql += " and systemId = ?";
		// Several versions of one service come back as separate definitions; hasService keeps the
		// first on the page and skips the rest, so rows can be fewer than the page size while
		// total counts definitions.
		List<String> hasService = new ArrayList<>();
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		searchConds.add(new SearchCondition("systemId", systemId));
		Page page = serviceInfoService.findPage(hql, rowCount,searchConds);
		page.setPage(pageNo);
		List<ServiceDefinition> serviceDefinitionList =  serviceDefineService.findBy(hql,page,searchConds);
		for (ServiceDefinition info : serviceDefinitionList) {
			if (hasService.contains(info.getServiceId())) {
				continue;
			}
			BatchServiceRegVo vo = new BatchServiceRegVo();
			vo.setServiceId(info.getServiceId());
			vo.setServiceName(info.getServiceName());
			Map<String, String> cpMap = new HashMap<String,String>();
			cpMap.put("serviceId", info.getServiceId());
			cpMap.put("type", "provider");
			cpMap.put("systemId", systemId);
			// Package type is the model of the first provider pack row for this service and
			// system; it stays unset when there is none.
			List<CPConfig> cpconfigList = cpconfigService.findBy(cpMap);
			if (cpconfigList != null && !cpconfigList.isEmpty()) {
				vo.setPackageType(cpconfigList.get(0).getModel());
			}
			rows.add(vo);
			hasService.add(info.getServiceId());
		}
		
		
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}
	/**
	 * 获取批量修改信息记录
	 * @param request
	 * @param pageNo
	 * @param rowCount
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getBatchUpdateRegister", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getBatchUpdateRegister(HttpServletRequest request, @RequestParam("page")int pageNo,
			@RequestParam("rows")int rowCount) {
		// Returns one grid page of registered services in a system, with name, stored versions and
		// provider package type, for batch update.
		Map<String, Object> result = new HashMap<String, Object>();
		List<BatchServiceRegVo> rows = new ArrayList<BatchServiceRegVo>();
		String systemId = request.getParameter("systemId");
		//查询已注册的服务
		String hql = "FROM ServiceInfo WHERE status='register' ";
		if (systemId == null || "".equals(systemId)) {
			result.put("total", 0);
			result.put("rows", rows);
			return result;
		}
		hql += " and serviceSystem = ?";
		// Same de-duplication by serviceId within the page as getBatchServiceRegister.
		List<String> hasService = new ArrayList<>();
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		searchConds.add(new SearchCondition("serviceSystem", systemId));
		Page page = serviceInfoService.findPage(hql, rowCount,searchConds);
		page.setPage(pageNo);
		List<ServiceInfo> serviceInfoList =  serviceInfoService.findBy(hql,page,searchConds);
		for (ServiceInfo info : serviceInfoList) {
			if (hasService.contains(info.getServiceId())) {
				continue;
			}
			BatchServiceRegVo vo = new BatchServiceRegVo();
			vo.setServiceId(info.getServiceId());
			List<ServiceDefinition> ds = serviceDefineService.findBy("serviceId", info.getServiceId());
			if (ds != null && !ds.isEmpty()) {
				vo.setServiceName(ds.get(0).getServiceName());
			}
			// versionNo goes out whole as stored, e.g. "1.0,2.0".
			vo.setVersionNo(info.getVersionNo());
			
			Map<String, String> cpMap = new HashMap<String,String>();
			cpMap.put("serviceId", info.getServiceId());
			cpMap.put("type", "provider");
			cpMap.put("systemId", systemId);
			List<CPConfig> cpconfigList = cpconfigService.findBy(cpMap);
			if (cpconfigList != null && !cpconfigList.isEmpty()) {
				vo.setPackageType(cpconfigList.get(0).getModel());
			}
			rows.add(vo);
			hasService.add(info.getServiceId());
		}
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}
	
	/**
	 * 批量下发服务配置到系统下所有终端
	 * @param serviceIds
	 * @param systemId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/doBatchIssuedConfig", headers = "Accept=application/json")
	@ResponseBody
	public boolean doBatchIssuedConfig(String serviceIds, @RequestParam("systemId") String systemId) {
		
		// Terminals are looked up once for the system; every listed service then reissues all its
		// versions' metadata to each of them through configIssued, and each call sets the service
		// to "doupdate".
		List<TerminalInfo> terminalList = terminalInfoService.findBy("terminalSystem", systemId);
		String[] serviceIdArr= serviceIds.split(",");
		for (String serviceId : serviceIdArr) {
			ServiceInfo service = serviceInfoService.getById(serviceId);
			for (TerminalInfo info : terminalList) {
				// The service's versionNo has to be non-null, since configIssued splits it.
				configIssued(info.getTerminalId(), serviceId, service.getVersionNo());
			}
		}
		return true;
	}
	
	/***
	 * 批量注册服务到终端
	 * @param serviceIds
	 * @param adapterFlowId
	 * @param protocolId
	 * @param protocolIdOut
	 * @param clientProtocolId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/batchServiceReg", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "服务注册", optType = "批量注册", description = "批量注册服务到终端")
	@ResponseBody
	public boolean batchServiceReg(String serviceIds, String adapterFlowId,String protocolId 
			,String protocolIdOut,String clientProtocolId) {
		
		// Each entry is "serviceId!versions" and entries are joined by "^", e.g.
		// "S1!1.0,2.0^S2!1.0" registers S1 with versions 1.0 and 2.0 and S2 with 1.0. A new
		// ServiceInfo is filled from the form and from the first definition and provider pack row,
		// registered on every terminal of its system, and saved as "register" only when that
		// succeeds. The result is true when at least one service was saved.
		boolean result = false;
		for (String sid : serviceIds.split("\\^")) {
			ServiceInfo serviceInfo = new ServiceInfo();
			serviceInfo.setAdapterFlowId(adapterFlowId);
			serviceInfo.setProtocolId(protocolId);
			serviceInfo.setProtocolIdOut(protocolIdOut);
			serviceInfo.setLastTime(DateUtils.format(new Date()));
			serviceInfo.setStatus("unregister");
			// An entry with no "!" has no second element and throws on the next line.
			String serviceId = sid.split("!")[0];
			String versionNo = sid.split("!")[1];
			serviceInfo.setServiceId(serviceId);
			serviceInfo.setVersionNo(versionNo);
			Map<String, String> map = new HashMap<String, String>();
			map.put("serviceId", serviceId);
			// System and name come from the first definition; without one serviceSystem stays null
			// before the terminal lookup in issuedService.
			List<ServiceDefinition> dList = serviceDefineService.findBy(map);
			if (dList != null && !dList.isEmpty()) {
				serviceInfo.setServiceName(dList.get(0).getServiceName());
				serviceInfo.setServiceSystem(dList.get(0).getSystemId());
			}
			// The same map with type "provider" added selects this service's provider pack rows.
			map.put("type", "provider");
			List<CPConfig> cpList = cpconfigService.findBy(map);
			if (cpList != null && !cpList.isEmpty()) {
				serviceInfo.setPackageType(cpList.get(0).getModel());
			}
			// Nothing is saved before this call, so a failed registration leaves no service row,
			// though earlier terminals were already published to; a system with no terminals
			// counts as success and the service is saved.
			if (issuedService(serviceInfo)) {
				serviceInfo.setStatus("register");
				serviceInfoService.save(serviceInfo);
				result = true;
			}
		}
		return result;
	}
	
	/***
	 * 批量修改服务
	 * @param serviceIds
	 * @param adapterFlowId
	 * @param protocolId
	 * @param protocolIdOut
	 * @param clientProtocolId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/batchServiceUpdate", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "服务注册", optType = "批量修改", description = "批量修改服务到终端")
	@ResponseBody
	public boolean batchServiceUpdate(String serviceIds, String adapterFlowId,String protocolId 
			,String protocolIdOut,String clientProtocolId) {
		// Applies new adapter flow and protocols to each comma-listed service and re-registers it
		// on every terminal holding a "servicereg" entry for it. merge is called only after a
		// terminal accepts, so a service with no entries, or whose terminals all refuse, is not
		// merged. A JMX refusal moves on to the next entry; an exception returns false.
		List<String> hasIssued = new ArrayList<>();
		for (String serviceId : serviceIds.split(",")) {
			Map<String, String> issuedMap = new HashMap<String,String>();
			issuedMap.put("type", "servicereg");
			issuedMap.put("typeValue", serviceId);
			List<IssuedInfo> issuedList = issuedInfoService.findBy(issuedMap);
			
			ServiceInfo service = serviceInfoService.getById(serviceId);
			service.setAdapterFlowId(adapterFlowId);
			service.setProtocolId(protocolId);
			service.setProtocolIdOut(protocolIdOut);
			
			// Services never issued to a terminal are skipped here, after the setters have run on
			// the loaded entity.
			if (issuedList == null || issuedList.isEmpty()) {
				continue;
			}
			
			String protocolName = "";
			String adapterName = "";
			if (adapterFlowId != null && !"".equals(adapterFlowId)) {
				AdapterFlow adapterFlow = adapterFowService.getById(adapterFlowId);
				adapterName = adapterFlow.getAdapterFlowName();
			}
			protocolName = service.getProtocolIdOut();
			String url = "";
			String ccProtocol = service.getProtocolId();
			if (ccProtocol != null && !"".equals(ccProtocol)) {
				ProtocolInfo protocol = protocolService.findUniqueBy("protocolName", ccProtocol);
				String clientProtocol = protocol.getClientProtocolId();
				if (clientProtocol != null && !"".equals(clientProtocol)) {
					protocol = protocolService.findUniqueBy("protocolName", clientProtocol);
					ProtocolInfoVo  vo = ProtocolUtil.toBean(protocol);
					if (protocol.getProtocolTypeId().startsWith("HTTP")) {
						String address = vo.getProtocolAddress();
						address = address.replace(address.split(":")[1], "//${hostip}");
						url = protocol.getProtocolName() + "#" + address;
					} else {
						url= protocol.getProtocolName() + "#tcp://${hostip}:"+vo.getPort();
					}
				}
			}
			String serviceName = "";
			List<ServiceDefinition> sds = serviceDefineService.findBy("serviceId", serviceId);
			if (sds != null && sds.size() > 0) {
				serviceName = sds.get(0).getServiceName();
			}
			String servicep = "3";  //默认3
			ServicePriority priority = servicePriority.findUniqueBy("serviceName", serviceId);
			if (priority != null) {
				servicep = priority.getServicePriority();
			}
			
			String isGNS = "false";
			if (service.getIsGNS() != null && !"".equals(service.getIsGNS())) {
				isGNS = service.getIsGNS();
			}
			
			ServiceConfig config = new ServiceConfig(serviceId, adapterName, url, serviceName, service.getServiceSystem(), service.getPackageType(), servicep,"",protocolName,isGNS);
			String versionNos = service.getVersionNo();
			if (versionNos != null) {
				for (String ver : versionNos.split(",")) {
					config.addVersion(ver, versionNos.split(",")[0]);
				}
			}
			
			for (IssuedInfo info : issuedList) {
				String tmnlId = info.getTerminalId();
				// One entry exists per version, so a terminal can appear several times; the
				// serviceId+terminalId key is added only on success, so after a refusal the
				// terminal's next entry tries again.
				if (hasIssued.contains(serviceId + tmnlId)) {
					continue;
				}
				PublishService p = new PublishService(tmnlId, config);
				p.publish();
				ConfigNotify.doNotifyTerminalUri(tmnlId);
				try {
					TerminalInfo terminalInfo = terminalInfoService.findUniqueBy("terminalId",tmnlId);
					String jmxURL = Utils.convertJmxUrl(terminalInfo.getTerminalAddress(),terminalInfo.getTerminalPort());
					
					ServiceProxy proxy = new ServiceProxy(jmxURL);
					
					RetStatus ret = proxy.addService(serviceId);
					log.info("jmx服务注册状态:" + ret);
					if (ret.isSuccessful()) {
						// Merged once per accepted terminal; unlike doIssuedService, no issued
						// entries or metadata files are rewritten here.
						serviceInfoService.merge(service);
						hasIssued.add(serviceId + tmnlId);
					} else {
						log.error("jmx服务注册状态:" + ret +"==>"+ ret.getException());
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}
	
	/***
	 * 注册服务
	 * @param service
	 * @return
	 */
	private boolean issuedService(ServiceInfo service) {
		// Registers the service on every terminal of its system, building the config the same way
		// doIssuedService does. A system with no terminals counts as success. A false status or
		// any exception stops at that terminal and returns false.
		String serviceId = service.getServiceId();
		List<TerminalInfo> tmnlList = terminalInfoService.findBy("terminalSystem",service.getServiceSystem() );
		if (tmnlList == null || tmnlList.isEmpty()) {
			return true;
		}
		String protocolName = "";
		String adapterName = "";
		String adapterFlowId = service.getAdapterFlowId();
		if (adapterFlowId != null && !"".equals(adapterFlowId)) {
			AdapterFlow adapterFlow = adapterFowService.getById(adapterFlowId);
			adapterName = adapterFlow.getAdapterFlowName();
		}
		protocolName = service.getProtocolIdOut();
		String url = "";
		String ccProtocol = service.getProtocolId();
		if (ccProtocol != null && !"".equals(ccProtocol)) {
			ProtocolInfo protocol = protocolService.findUniqueBy("protocolName", ccProtocol);
			String clientProtocol = protocol.getClientProtocolId();
			if (clientProtocol != null && !"".equals(clientProtocol)) {
				protocol = protocolService.findUniqueBy("protocolName", clientProtocol);
				ProtocolInfoVo  vo = ProtocolUtil.toBean(protocol);
				if (protocol.getProtocolTypeId().startsWith("HTTP")) {
					String address = vo.getProtocolAddress();
					address = address.replace(address.split(":")[1], "//${hostip}");
					url = protocol.getProtocolName() + "#" + address;
				} else {
					url= protocol.getProtocolName() + "#tcp://${hostip}:"+vo.getPort();
				}
			}
		}
		String serviceName = "";
		List<ServiceDefinition> sds = serviceDefineService.findBy("serviceId", serviceId);
		if (sds != null && sds.size() > 0) {
			serviceName = sds.get(0).getServiceName();
		}
		String servicep = "3";  //默认3
		ServicePriority priority = servicePriority.findUniqueBy("serviceName", serviceId);
		if (priority != null) {
			servicep = priority.getServicePriority();
		}
		
		String isGNS = "false";
		if (service.getIsGNS() != null && !"".equals(service.getIsGNS())) {
			isGNS = service.getIsGNS();
		}
		
		ServiceConfig config = new ServiceConfig(serviceId, adapterName, url, serviceName, service.getServiceSystem(), service.getPackageType(), servicep,"",protocolName,isGNS);
		String versionNos = service.getVersionNo();
		if (versionNos != null) {
			for (String ver : versionNos.split(",")) {
				config.addVersion(ver, versionNos.split(",")[0]);
			}
		}
		
		// Per terminal the config is published and the terminal notified before the JMX call.
		for (TerminalInfo tmnlInfo : tmnlList) {
			String tmnlId = tmnlInfo.getTerminalId();
			PublishService p = new PublishService(tmnlId, config);
			p.publish();
			ConfigNotify.doNotifyTerminalUri(tmnlId);
			try {

				TerminalInfo terminalInfo = terminalInfoService.findUniqueBy("terminalId",tmnlId);
				String jmxURL = Utils.convertJmxUrl(terminalInfo.getTerminalAddress(),terminalInfo.getTerminalPort());
				
				ServiceProxy proxy = new ServiceProxy(jmxURL);
				
				RetStatus ret = proxy.addService(serviceId);
				log.info("jmx服务注册状态:" + ret);
				// A null status skips this branch and is handled as a success, going on to issued
				// entries and metadata.
				if (ret != null && !ret.isSuccessful()) {
					log.error("jmx服务注册状态:" + ret +"==>"+ ret.getException());
					return false;
				} else {
					// Issued entries and metadata files are written per terminal before the caller
					// saves the service row.
					configServiceIssued(tmnlId, service);
					ConfigNotify.doNotifyTerminalUri(tmnlId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("服务[" + service.getServiceId() + "]注册失败!!==>" + e.getMessage());
				return false;
			}
		}
		return true;
	}
	
	
}
