/*
 * Spring MVC controller that maintains service authorization records, each tying a consumer
 * channel system to a service code and version, and pushes them out to terminals. Search, save and
 * uniqueness checks go straight to the ServiceAuth service, and add stamps a new record with
 * status "0" and the current time. Issuing builds one ServiceAuthConfig from every authorization
 * of the channel system and publishes it to each chosen terminal. It then copies the service
 * definition file and the consumer CPConfig files into that terminal's metadata path, records an
 * IssuedInfo row, marks the records "1" and notifies the terminal. Deleting uses those IssuedInfo
 * rows to remove the published files per terminal before dropping the rows and the authorization.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.ServiceAuthConfig;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.publish.impl.PublishServiceAuth;
import com.dc.esc.client.terminal.TerminalUri;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.CPConfig;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.ServiceAuth;
import com.dc.esc.entity.ServiceDefinition;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.service.impl.CPConfigServiceImpl;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.ServiceAuthServiceImpl;
import com.dc.esc.service.impl.ServiceDefinitionServiceImpl;
import com.dc.esc.service.impl.ServiceInfoServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * 说明: 服务授权维护
 */
@Controller
@RequestMapping("/serviceAuth")
public class ServiceAuthController {
	protected Log log = LogFactory.getLog(this.getClass());
	@Autowired
	ServiceAuthServiceImpl serviceAuthService;
	
	/**
	 * Used by issuedServiceAuth to list the terminals that belong to a channel system.
	 */
	@Autowired
	TerminalInfoServiceImpl terminalInfoService;
	
	@Autowired
	TerminalInfoServiceImpl terminalService;

	@Autowired
	ServiceDefinitionServiceImpl serviceDefineService;
	
	@Autowired
	CPConfigServiceImpl cpconfigService;

	@Autowired
	IssuedInfoServiceImpl issuedInfoService;
	
	@Autowired
	ServiceInfoServiceImpl serviceInfoServiceImpl;
	
	/**
	 * 说明:查询服务授权列表
	 * @param pageNo
	 * @param rowCount
	 * @param channelSystem
	 * @param serviceCode
	 * @param transId
	 * @param status
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST,value="/getAll", headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(
			@RequestParam(value = "page") int pageNo,
			@RequestParam(value = "rows") int rowCount,
			@RequestParam("channelSystem") String channelSystem,
			@RequestParam("serviceCode") String serviceCode,
			@RequestParam("transId") String transId,
			@RequestParam("status") String status) {
		// "WHERE 1=1" lets every optional filter be appended the same way as " and ...", without
		// tracking which filter comes first.
		String hql = "FROM ServiceAuth t WHERE 1=1";
		// Conditions are added in the same order as their "?" placeholders are appended, so the
		// HQL and this list must stay in step.
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		if(channelSystem!=null&&!"".equals(channelSystem)){
			hql += " and channelSystem like ?";
			// Text filters match anywhere in the field, e.g. channelSystem "ABC" becomes the
			// pattern "%ABC%"; status below is an exact match.
			SearchCondition search = new SearchCondition("channelSystem","%"+channelSystem+"%");
			searchConds.add(search);
		}
		if(serviceCode!=null&&!"".equals(serviceCode)){
			hql += " and serviceCode like ?";
			SearchCondition search = new SearchCondition("serviceCode","%"+serviceCode+"%");
			searchConds.add(search);
		}
		if(transId!=null&&!"".equals(transId)){
			hql += " and transId like ?";
			SearchCondition search = new SearchCondition("transId","%"+transId+"%");
			searchConds.add(search);
		}
		if(status!=null&&!"".equals(status)){
			hql += " and status = ?";
			SearchCondition search = new SearchCondition("status",status);
			searchConds.add(search);
		}
	
		// The page is first sized from the query and rowCount, and its result count becomes
		// "total"; the requested page number is set only afterwards, before findBy fetches that
		// page's rows.
		Page page = serviceAuthService.findPage(hql, rowCount, searchConds);
		page.setPage(pageNo);
		List<ServiceAuth> rows = serviceAuthService.findBy(hql, page, searchConds);
		
		Map<String,Object> result = new HashMap<String,Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		
		return result;
	}
	/**
	 * 说明:服务授权添加
	 * @param info
	 */
	@RequestMapping(method = RequestMethod.POST,value="/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule="服务授权",optType="编辑",description="编辑服务授权信息")
	@ResponseBody
	public boolean add(ServiceAuth info) {
		// lastTime is restamped on every save, and issuedServiceAuth matches IssuedInfo.times
		// against it, so after a later save terminals issued earlier show as unauthorized until
		// issued again.
		info.setLastTime(DateUtils.format(new Date()));
		info.setStatus("0");//未下发
		serviceAuthService.save(info);
		return true;
	}
	/**
	 * 说明:服务授权删除
	 * @param ids
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST,value="/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule="服务授权",optType="删除",description="删除服务授权信息")
	@ResponseBody
	public boolean delete(String ids) {
		// ids is a comma-separated list of authorization ids, and each one is cleaned up in turn.
		for (String id : ids.split(",")) {
			ServiceAuth auth = serviceAuthService.getById(id);
			Map<String,String> authMap = new HashMap<String,String>();
			authMap.put("serviceId", auth.getServiceCode());
			authMap.put("versionNo", auth.getVersionNo());
			// The same map is reused: first serviceId and versionNo pick the service definition,
			// then "type" and "systemId" are added to pick this consumer system's CPConfig rows for
			// that service.
			ServiceDefinition define = serviceDefineService.findUniqueBy(authMap);
			
			authMap.put("type", "consumer");
			authMap.put("systemId", auth.getChannelSystem());
			List<CPConfig> cpconfigList = cpconfigService.findBy(authMap);
			
			// The map is cleared and refilled with the same keys configServiceIssued writes into
			// IssuedInfo, to find every terminal this authorization was issued to.
			authMap.clear();
			authMap.put("typeValue", auth.getServiceCode());
			authMap.put("versionNo", auth.getVersionNo());
			authMap.put("systemId", auth.getChannelSystem());
			authMap.put("type", "serviceauth");
			List<IssuedInfo> issuedList = issuedInfoService.findBy(authMap);
			
			for(IssuedInfo info:issuedList){
				String tmlId = info.getTerminalId();
				TerminalUri uri = new TerminalUri(tmlId);
				// A failure while removing files for one terminal is only logged; that terminal's
				// IssuedInfo row is still deleted below, and the authorization is dropped as well.
				try {
					EscPublish.delete(uri.getMetaDataUri()+"/"+define.getFileName());
					for(CPConfig cpconfig:cpconfigList){
						if(cpconfig!=null){
							// Only the last path segment is kept, e.g. "/a/b/pack.xml" gives
							// "pack.xml", matching the name under "/consumer/" that
							// configServiceIssued publishes each file to.
							String filename=cpconfig.getFilePath().substring(cpconfig.getFilePath().lastIndexOf("/")+1);
							EscPublish.delete(uri.getMetaDataUri()+ "/consumer/"+filename);
							filename=cpconfig.getFilePath2().substring(cpconfig.getFilePath2().lastIndexOf("/")+1);
							EscPublish.delete(uri.getMetaDataUri()+ "/consumer/"+filename);
						}
						// Undoes the "1" set when the config was published; this runs once for
						// every issued terminal, so the same config may be reset and merged
						// several times.
						cpconfig.setStatus("0");
						cpconfigService.merge(cpconfig);
					}
				} catch (Exception e) {
					log.error(e);
				}
				issuedInfoService.delete(info);
			}
			serviceAuthService.delete(auth);
		}
		return true;
	}

	/**
	 * 说明:编辑页面
	 * @param id
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET,value="/editPage", headers = "Accept=application/json")
	public ModelAndView editPage(String id){
		// The page reads the record under the model name "entity".
		ModelAndView mv = new ModelAndView("../jsp/serviceManager/editServiceAuth");
		ServiceAuth info = serviceAuthService.getById(id);
		mv.addObject("entity", info);
		return mv;
	}
	
	
	
	/**
	 * 说明:服务授权下发
	 * @param ids
	 * @param authId
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST,value="/doIssued", headers = "Accept=application/json")
	@SystemControllerLog(optModule="服务授权",optType="下发",description="下发服务授权信息")
	@ResponseBody
	public Map<String,String>  doIssued(String ids ,String authId) {
		// ids lists the target terminal ids, comma-separated; authId names the authorization whose
		// channel system is pushed to them.
		Map<String,String>  resultMap = new HashMap<String,String>();
		StringBuffer msg = new StringBuffer();
		msg.append("授权完成。。。<br/>");
		Set<String> set=new HashSet<String>();
		// These sets gather, across all terminals, the terminal ids that succeeded and failed and
		// the names of the published definition and consumer files, for the result message; as
		// HashSets they drop duplicates and keep no order.
		HashSet<String> cterminalSet=new HashSet<String>();
		HashSet<String> failterminalSet=new HashSet<String>();
		HashSet<String> servicedefineSet=new HashSet<String>();
		HashSet<String> ccpfile=new HashSet<String>();
		
		ServiceAuth service = serviceAuthService.getById(authId);
		String channelSystem = service.getChannelSystem();
		// The config covers the whole channel system: every authorization of that system is added
		// below, not only the one named by authId.
		ServiceAuthConfig config = new ServiceAuthConfig(channelSystem,"");
		if(!set.contains(channelSystem)){
			List<ServiceAuth> authList = serviceAuthService.findBy("channelSystem", channelSystem);
			for(ServiceAuth auth : authList){
				Map<String,String> map = new HashMap<String,String>();
				map.put("serviceId", auth.getServiceCode());
				map.put("versionNo", auth.getVersionNo());
				ServiceInfo serviceInfo = serviceInfoServiceImpl.getById(auth.getServiceCode());
				config.addServiceBean(auth.getServiceCode(),auth.getPackageType(),auth.getVersionNo(),"","");
			}
		}
		
		// For each terminal the config is published first and the files are copied after it. A
		// failure in the copy step logs the error, marks the terminal failed and skips the notify,
		// but the config published just before is left in place.
		for (String tmlId :ids.split(",")) {
			PublishServiceAuth serviceAuth = new PublishServiceAuth(tmlId, config);
			
			serviceAuth.publish();
			
			try {
				configServiceIssued(tmlId,service,servicedefineSet,ccpfile);
			} catch (Exception e) {
				e.printStackTrace();
				log.error("服务["+service.getServiceCode()+"]对消费系统["+channelSystem+"]授权失败，"+e.getMessage());
				failterminalSet.add(tmlId);
				continue;
			}
			
			
			// The terminal is notified only once its files have been copied, and only then is it
			// counted as a success.
			ConfigNotify.doNotifyTerminalUri(tmlId);
			cterminalSet.add(tmlId);
		}
		if(!set.contains(channelSystem)){
			msg.append("<b>服务["+service.getServiceCode()+"]对消费系统["+channelSystem+"]授权结果：</b><br/>");
			// Terminal ids are joined with commas and followed by their count, e.g. successes T1
			// and T2 give "T1,T2(2)".
			msg.append("-共有"+terminalSet(cterminalSet)+"("+cterminalSet.size()+")个终端授权成功<br/>");
			
			if(failterminalSet.size()>0){
				msg.append("-共有"+terminalSet(failterminalSet)+"("+failterminalSet.size()+")个终端授权失败<br/>");
			}
			
			if(cterminalSet.size()>0){
				msg.append("-对授权成功终端下发了<br/>");
				msg.append("-服务定义文件["+terminalSet(servicedefineSet)+"]<br/>");
				msg.append("-拆组包文件["+configSet(ccpfile)+"]<br/>");
			}
		}
		set.add(channelSystem);
		
		// Whenever the method returns, result is "true"; per-terminal failures appear only inside
		// msg.
		resultMap.put("result", "true");
		resultMap.put("msg", msg.toString());
		
		return resultMap;
	}
	
	/**
	 * Joins the entries with commas in HashSet iteration order, e.g. {a, b} gives "a,b"; an empty
	 * set gives "".
	 */
	private String configSet(HashSet<String> terminalSet) {
		String result = "";
		for(String tmnl:terminalSet){
			if(!"".equals(result)){
				result += ",";
			}
			result+=tmnl;
		}
		return result;
	}

	/**
	 * Same comma join as configSet, used here for terminal ids and definition file names.
	 */
	private String terminalSet(HashSet<String> terminalSet) {
		String result = "";
		for(String tmnl:terminalSet){
			if(!"".equals(result)){
				result += ",";
			}
			result+=tmnl;
		}
		return result;
	}
	
	
	/**
	 * Records and copies one authorization onto one terminal, adding the names of published files
	 * to the two sets for doIssued's message. Any exception that reaches doIssued fails only this
	 * terminal.
	 */
	private void configServiceIssued(String tmnlId, ServiceAuth service,HashSet<String> servicedefineSet,HashSet<String> ccpfile) {
		String serviceId = service.getServiceCode();
		String ver = service.getVersionNo();
		Map<String,String> reqMap=new HashMap<String,String>();
		// The row is identified by type, terminal, service, version and system, and times carries
		// the authorization's lastTime, which issuedServiceAuth compares to decide the shown
		// status.
		IssuedInfo issuedService = new IssuedInfo();
		issuedService.setType("serviceauth");
		issuedService.setTerminalId(tmnlId);
		issuedService.setTypeValue(serviceId);
		issuedService.setVersionNo(ver);
		issuedService.setTimes(service.getLastTime());
		issuedService.setSystemId(service.getChannelSystem());
		Map<String,String> issuedServiceMap = new HashMap<String,String>();
		issuedServiceMap.put("typeValue", serviceId);
		issuedServiceMap.put("terminalId", tmnlId);
		issuedServiceMap.put("type", "serviceauth");
		issuedServiceMap.put("versionNo", ver);
		issuedServiceMap.put("systemId", service.getChannelSystem());
		// When no row has this key a new one is saved; otherwise the first match's id is reused,
		// so merge overwrites that row instead of adding another.
		List<IssuedInfo> issuedServiceMapList = issuedInfoService.findBy(issuedServiceMap);
		if(issuedServiceMapList.size()==0){
			issuedInfoService.save(issuedService);
		}else{
			issuedService.setId(issuedServiceMapList.get(0).getId());
			issuedInfoService.merge(issuedService);
		}
		
		reqMap.put("serviceId", serviceId);
		reqMap.put("versionNo", ver);
		// At this point the map holds only serviceId and versionNo; type and systemId are added
		// later for the CPConfig lookup.
		ServiceDefinition serviceDefine = serviceDefineService.findUniqueBy(reqMap);
		String filepath=serviceDefine.getFilePath();
		// When there is no definition file path nothing is copied, yet the authorization is still
		// marked issued at the end.
		if(filepath!=null&&!"".equals(filepath)){
			// The file keeps only the last path segment of its stored path, e.g. "/defs/svc.xml"
			// is published as "svc.xml".
			String filename=filepath.substring(filepath.lastIndexOf("/")+1);
			servicedefineSet.add(filename);
			String context="";
			try {
				// A read failure fails this terminal rather than publishing empty content over
				// the terminal's file.
				context = (String) TerminalListener.getClient().getClient().readData(serviceDefine.getFilePath());
			} catch (Exception e) {
				log.error(e);
				throw e;
			}
			// The definition is placed at the top of the terminal's metadata URI and consumer
			// configs under "/consumer/", the same layout that delete removes.
			TerminalUri uri = new TerminalUri(tmnlId);
			
			EscPublish.publishData(uri.getMetaDataUri()+ "/"+filename, context);
				
			serviceDefine.setStatus("1");
			serviceDefineService.merge(serviceDefine);
			
			reqMap.put("type", "consumer");
			reqMap.put("systemId", service.getChannelSystem());
			// Each consumer CPConfig for this service, version and channel system can hold two
			// files, filePath and filePath2, and each is copied only when its path is non-empty.
			List<CPConfig> cpconfigs = cpconfigService.findBy(reqMap);
			for(CPConfig cpconfig:cpconfigs){
				filepath=cpconfig.getFilePath();
				if(filepath!=null&&!"".equals(filepath)){
					try {
						context = (String) TerminalListener.getClient().getClient().readData(filepath);
					} catch (Exception e) {
						log.error(e);
						throw e;
					}
					filename=filepath.substring(filepath.lastIndexOf("/")+1);
					EscPublish.publishData(uri.getMetaDataUri()+ "/consumer/"+filename, context);
					ccpfile.add(filename);
				}
				filepath=cpconfig.getFilePath2();
				if(filepath!=null&&!"".equals(filepath)){
					try {
						context = (String) TerminalListener.getClient().getClient().readData(filepath);
					} catch (Exception e) {
						log.error(e);
						throw e;
					}
					filename=filepath.substring(filepath.lastIndexOf("/")+1);
					EscPublish.publishData(uri.getMetaDataUri()+ "/consumer/"+filename, context);
					ccpfile.add(filename);
				}
				// The config is marked "1" even when both of its paths are empty.
				cpconfig.setStatus("1");
				cpconfigService.merge(cpconfig);
			}
		}
		
		// This is the last step, reached only after every file for this terminal was copied, and
		// it repeats for each successful terminal.
		service.setStatus("1");//已下发
		serviceAuthService.merge(service);
	}

	/**
	 * 说明:交易唯一性校验
	 * @param systemId
	 * @param serviceId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET,value="/uniqueValid", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValid(String systemId,String serviceId, String versionNo){
		// If any of the three values is empty, the check is skipped and true is returned;
		// otherwise the result is true only when no record has the same system, service and
		// version.
		if(!"".equals(systemId)&&!"".equals(serviceId)&&!"".equals(versionNo)){
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("channelSystem", systemId);
			reqMap.put("serviceCode", serviceId);
			reqMap.put("versionNo", versionNo);
			List<ServiceAuth> list = serviceAuthService.findBy(reqMap);
			if(list.size()>0){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	/**
	 * 说明:交易唯一性校验1
	 * @param systemId
	 * @param serviceId
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET,value="/uniqueValid1", headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValid1(String id,String systemId,String serviceId, String versionNo){
		// This is the edit variant: a single match passes only if it is the record being edited,
		// e.g. id "A" finding only "A" gives true but finding "B" gives false; two or more matches
		// always give false.
		if(!"".equals(systemId)&&!"".equals(serviceId)&&!"".equals(versionNo)){
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("channelSystem", systemId);
			reqMap.put("serviceCode", serviceId);
			reqMap.put("versionNo", versionNo);
			List<ServiceAuth> list = serviceAuthService.findBy(reqMap);
			if(list.size()>1){
				return false;
			}else if(list.size()==1){
				if(list.get(0).getId().equals(id)){
					return true;
				}else{
					return false;
				}
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	
	/**
	 * 说明: 服务授权对应终端列表查询
	 * @param authId
	 * @return
	 */
	@RequestMapping(method= RequestMethod.POST,value ="/issuedServiceAuth", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String,Object>> issuedServiceAuth(String authId){
		List<Map<String,Object>> resList = new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		ServiceAuth authInfo = serviceAuthService.getById(authId);
		String systemId =authInfo.getChannelSystem();
		// A missing or empty channel system yields an empty list.
		if(systemId!=null && !"".equals(systemId)){
			List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalSystem", systemId);
			for(TerminalInfo tinfo:terminalInfos){
				Map<String,String> reqMap = new HashMap<String,String>();
				reqMap.put("typeValue", authInfo.getServiceCode());
				reqMap.put("terminalId", tinfo.getTerminalId());
				reqMap.put("type", "serviceauth");
				reqMap.put("versionNo", authInfo.getVersionNo());
				reqMap.put("systemId", authInfo.getChannelSystem());
				
				// times is matched only when lastTime is set, so an IssuedInfo row counts only if
				// it was issued after the authorization was last saved.
				if(authInfo.getLastTime()!=null && !"".equals(authInfo.getLastTime())){
					reqMap.put("times", authInfo.getLastTime());
				}
				List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
				// The status label is HTML appended to the terminal id, and the unauthorized label
				// is shown in red.
				String text = "&nbsp;&nbsp;<font color='red'>[未授权]</font>";
				if(lists.size() > 0){
					text = "&nbsp;&nbsp;[已授权]";
				}
				map = new HashMap<String,Object>();
				map.put("id", tinfo.getTerminalId());
				map.put("text",tinfo.getTerminalId()+text);
				resList.add(map);
			}
			return resList;
		}
		return resList;
	}
}
