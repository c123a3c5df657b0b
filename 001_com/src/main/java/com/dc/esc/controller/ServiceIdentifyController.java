/*
 * Handles web requests for service-identification rules: creating and editing ServiceIdentify
 * rows, their ServiceIdentifyInvoke candidate key/value entries and identification modes, plus
 * paged grid queries. download and delete rebuild one XML file per protocol from all of that
 * protocol's rules through getIdentifyConfigVo and write it under the web root's
 * data/serviceIdentify folder. They then publish its text to each terminal's consumer-identify
 * URI, notify the terminal, and call a JMX proxy on it. IssuedInfo rows record which terminal
 * received which invokeId at which operation date, and issuedTerminal and delete read them back to
 * find those terminals. Edits reset state flags to '0', while building the XML sets them to '1'.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.terminal.TerminalUri;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.impl.ProtocolInfoDaoImpl;
import com.dc.esc.dao.impl.ServiceIdentifyDAOImpl;
import com.dc.esc.dao.impl.ServiceIdentifyInvokeDAOImpl;
import com.dc.esc.dao.impl.ServiceIdentifyModelDAOImpl;
import com.dc.esc.dao.impl.ServiceInfoDaoImpl;
import com.dc.esc.dao.impl.SystemDaoImpl;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.entity.ServiceIdentify;
import com.dc.esc.entity.ServiceIdentifyInvoke;
import com.dc.esc.entity.ServiceIdentifyMode;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.jmx.client.ServiceIdentifyProxy;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.ProtocolInfoServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyInvokeServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyModelServiceImpl;
import com.dc.esc.service.impl.ServiceIdentifyServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.util.DateUtils;
import com.dc.esc.util.FileUtils;
import com.dc.esc.util.Utils;
import com.dc.esc.vo.ServiceIdentifyVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.shiro.SecurityUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/serviceIdentify")
public class ServiceIdentifyController {
	
	private static final Log log = LogFactory.getLog(ServiceDefinitionController.class);

	@Autowired
	private ServiceIdentifyServiceImpl serviceIdentifyService;

	@Autowired
	private ServiceIdentifyInvokeServiceImpl serviceIdentifyInvokeService;
	
	@Autowired
	private ServiceIdentifyModelServiceImpl serviceIdentifyModelService;
	
	@Autowired
	private ServiceIdentifyInvokeDAOImpl serviceIdentifyInvokeDao;
	
	@Autowired
	private SystemDaoImpl systemDao;
	
	@Autowired
	private ProtocolInfoDaoImpl protocolInfoDaoImpl;
	
	@Autowired
	private ProtocolInfoServiceImpl protocolInfoService;
	
	@Autowired
	private ServiceIdentifyModelDAOImpl serviceIdentifyModelDAO;
	
	@Autowired
	private ServiceInfoDaoImpl serviceInfoDAO;
	
	/**
	 * Runs the projection HQL whose Object[] rows getIdentifyConfigVo reads by column position, so
	 * the select lists in download and delete must keep their column order.
	 */
	@Autowired
	private ServiceIdentifyDAOImpl serviceIdentifyDAO;
	
	@Autowired
	TerminalInfoServiceImpl terminalServiceImpl;
	
	/**
	 * Holds one IssuedInfo per terminal, type and invokeId; download writes it and delete and
	 * issuedTerminal read it to tell which terminals received a rule.
	 */
	@Autowired
	IssuedInfoServiceImpl issuedService;
	
	
	/**
	 * Publishes the protocol's whole rule set, not only invokeId, to every terminal listed in
	 * termindIds, and returns false on the first failure or exception.
	 */
	@RequestMapping(value="download")
	@ResponseBody
	@SystemControllerLog(optModule="服务识别",optType="下发",description="下发服务识别信息")
	public boolean download(HttpServletRequest request, String invokeId, String protocolName, String termindIds){
		boolean flag = true;
		
		//1.生成XML文件
		/**
		 * 更改 ServiceIdentify 表的状态  set state =1
		 * 根据 protocolName 查 ServiceIdentify 表及对应的 systemId
		 * 根据查询结果生成XML文件，返回文件名
		 */
		StringBuffer hql = new StringBuffer("update ServiceIdentify set state='1' where invokeId = '"+escapeHql(invokeId)+"'");
		// This must run before the select below, because getIdentifyConfigVo discards everything
		// when it meets a dynamic rule whose state is '0'; marking the requested rule first keeps
		// it from blocking its own download. For example, a dynamic rule B with state '0' beside
		// rule A with state '1' yields both once B is set to '1', but a third rule C still at '0'
		// leaves both lists empty.
		serviceIdentifyService.exeHql(hql.toString());
		String hql1 = "select si.protocolName,si.type,si.model,si.expression,si.character,si.invokeId,si.state from ServiceIdentify as si where si.protocolName='"+escapeHql(protocolName)+"'" ;
		List<Object[]> list = serviceIdentifyDAO.findBy(hql1);
		List<ProtocolInfo> protocolInfo = protocolInfoService.findBy("protocolName",protocolName);
		// Exactly one ProtocolInfo must match, since its systemId goes into every entry of the
		// XML; note that the state update above has already been executed when this returns false.
		if(protocolInfo.size()!=1){
			return false;
		}
		String systemId = protocolInfo.get(0).getSystemId();
		Map<String,ArrayList> temp = getIdentifyConfigVo(list,invokeId,systemId);
		List<ServiceIdentifyVO> vo = temp.get("vo");
		List<String> length = temp.get("length");

		//2.XML下发
		try {
			// Both lists empty means getIdentifyConfigVo found nothing it could publish, so no
			// file is written and no terminal is contacted.
			if(length.size()==0 && vo.size()==0){
				return false;
			}

			// XML存储路径
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyyMMdd");
			// Files go into a folder per protocol and per day, with the day written as yyyyMMdd,
			// so a second download on the same day overwrites the same location.
			String subPath = "/data/serviceIdentify"+"/"+protocolName+"/"+dateformat.format(new Date());
			// The root is two directory levels above the real path of the request URI, so the data
			// folder sits beside the deployed pages.
			String rootPath = new File(request.getRealPath(request.getRequestURI())).getParentFile().getParent();
			String path = rootPath + subPath;
			// Canonical paths resolve any ".." inside protocolName, so a name that would leave
			// data/serviceIdentify makes the method return false before anything is written.
			if(!isWithin(new File(rootPath + "/data/serviceIdentify"), new File(path))){
				return false;
			}
			// XML名称
			String filename = serviceIdentifyService.BuildXMLDoc(length,vo,path,protocolName);
			ServiceIdentify identify = serviceIdentifyService.getById(invokeId);

			File file = new File(path + "/" + filename);
			// If the built file does not exist, the terminal loop is skipped and the method still
			// returns flag, which is true.
			if (file != null && file.exists()) {
				String context = FileUtils.readFile(file);
				//遍历所有终端
				for(String terminalId : termindIds.split(",")){
					//1.消费配置下发
					TerminalUri terminalUri=new TerminalUri(terminalId);
					// Each terminal receives the same XML text under the name protocolName.xml at
					// its own consumer-identify URI.
					String uri=terminalUri.getConsumerIdentifyUri()+"/"+protocolName+".xml";
					
					EscPublish.publishData(uri, context);
					
					//2.下发通知
					ConfigNotify.doNotifyTerminalUri(terminalId);
					
					IssuedInfo issued = new IssuedInfo();
					// The record carries the rule's optDate as its time; delete and issuedTerminal
					// match on that time, so a later edit that changes optDate stops those
					// matches.
					issued.setTimes(identify.getOptDate());
					issued.setType("serviceIdentify");
					issued.setTerminalId(terminalId);
					issued.setTypeValue(identify.getInvokeId());
					
					Map<String, String> reqMap = new HashMap<String, String>();
					reqMap.put("typeValue", identify.getInvokeId());  //识别ID
					reqMap.put("terminalId", terminalId);  //终端编号
					reqMap.put("type", "serviceIdentify");  //类型:服务识别
					
					// The lookup leaves out times, so there is at most one record per terminal,
					// type and invokeId: a new one is saved, or the existing id is reused and
					// merged with the new time.
					List<IssuedInfo> lists = issuedService.findBy(reqMap);
					if(lists.size() == 0){
						issuedService.save(issued);
					}else{
						issued.setId(lists.get(0).getId());
						issuedService.merge(issued);
					}
					
					//3.注入到终端中
					//3.1获取JMX URL
					TerminalInfo info = terminalServiceImpl.getById(terminalId);
					// The terminal's address and port are turned into the JMX URL that the proxy
					// connects to.
					String JMXUrl = Utils.convertJmxUrl(info.getTerminalAddress(),info.getTerminalPort());
					
					//3.2获取服务识别代理类
					ServiceIdentifyProxy proxy = new ServiceIdentifyProxy(JMXUrl);
					
					//3.3 注册识别
					RetStatus ret=proxy.addIdentify(protocolName);
					// The first terminal that rejects the registration ends the loop; terminals
					// handled before it keep their published file and IssuedInfo record.
					if(!ret.isSuccessful()){
						log.info("服务识别注册失败："+ret);
						return false;
					}
					log.info("服务识别注册状态："+ret);
				}
			}	
		} catch (Exception e) {
			// Any failure from publishing, notifying, database access or JMX ends in false, with
			// the stack trace printed.
			e.printStackTrace();
			return false;
		}
		return flag;
	}
	
	@RequestMapping(value = "/getServiceAll", method= RequestMethod.GET,headers="Accept=application/json")
	@ResponseBody
	public List<ServiceInfo> getServiceAll(){
		return serviceInfoDAO.getAll();
	}
	
	@RequestMapping(value = "/getModelAll", method= RequestMethod.GET,headers="Accept=application/json")
	@ResponseBody
	public  List<ServiceIdentifyMode> getModelAll(){
		return serviceIdentifyModelDAO.getAll();
	}
	
	/**
	 * Only protocols whose protocolAccessType is "cs" are offered.
	 */
	@RequestMapping(value = "/getProtocolAll", method= RequestMethod.GET,headers="Accept=application/json")
	@ResponseBody
	public  List<ProtocolInfo> getSystemAll(){
		return protocolInfoDaoImpl.findBy("protocolAccessType","cs");
	}
	
	
	/**
	 * Returns a grid page of the candidate entries for one rule; page and rows must be numeric
	 * request parameters or parseInt throws.
	 */
	@RequestMapping(value = "/queryExpression", method = RequestMethod.GET, headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> queryExpression(HttpServletRequest req,String invokeId) {
		int pageNo = Integer.parseInt(req.getParameter("page"));
		int rowCount = Integer.parseInt(req.getParameter("rows"));

		// Page is built from the total matching count and the page size, then positioned at
		// pageNo, before the row query uses it.
		Page page = new Page(serviceIdentifyService.queryExpressionCount(req.getParameterMap(),invokeId), rowCount);
		page.setPage(pageNo);

		List<ServiceIdentifyVO> rows = serviceIdentifyService.queryExpresssionByCondition(req.getParameterMap(), page,invokeId);

		Map<String, Object> result = new HashMap<String, Object>();
		// The keys total and rows form the JSON shape the grid reads.
		result.put("total", page.getResultCount());
		result.put("rows", rows);

		return result;
	}
	
	@RequestMapping(value = "/edit", method = RequestMethod.GET, headers = "Accept=application/json")
	public ModelAndView getSystem(String invokeId) {
		// Opens the edit view with the rule and its invokeId as model attributes.
		ModelAndView mv = new ModelAndView("../jsp/serviceIdentify/serviceIdentifyedit");
		
		ServiceIdentify identify = serviceIdentifyService.getByInvokeId(invokeId);
		mv.addObject("identify", identify);
		mv.addObject("invokeId", invokeId);
		return mv;
	}

	/**
	 * Removes one rule: it first republishes or removes the protocol's XML on every terminal that
	 * received this rule, and only then deletes the database rows.
	 */
	@RequestMapping(value="delete")
	@ResponseBody
	@SystemControllerLog(optModule="服务识别",optType="删除",description="删除服务识别信息")
	public boolean delete(HttpServletRequest request, String invokeId){
		log.info("服务识别删除开始");
		/**
		 * 删除ServiceIdentify && ServiceIdentifyInvoke
		 * 通过 invokeId 查 protocolName
		 * 根据这个 protocolName 查ServiceIdentify 表 剩多少条
		 * 根据剩的条数是否为0,选择是下发update还是delete
		 */
		//1.更新xml
		ServiceIdentify serviceIdentify =serviceIdentifyService.getById(invokeId);
		
		String protocolName = serviceIdentify.getProtocolName();
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("protocolName", protocolName);
		List<ProtocolInfo> protocolInfoList = protocolInfoService.findBy(param);
		// Assumes at least one protocol matches, since get(0) is read without a size check.
		String systemId = protocolInfoList.get(0).getSystemId();
		
		// The rule being deleted is left out, so the XML is rebuilt from the remaining rules only;
		// getIdentifyConfigVo also marks their candidates as sent.
		String hql1 = "select si.protocolName,si.type,si.model,si.expression,si.character,si.invokeId,si.state from ServiceIdentify as si where si.protocolName='"+escapeHql(protocolName)+"' and si.invokeId != '"+escapeHql(invokeId)+"'" ;
		List<Object[]> list = serviceIdentifyDAO.findBy(hql1);
		Map<String,ArrayList> temp = getIdentifyConfigVo(list,invokeId,systemId);
		List<ServiceIdentifyVO> vo = temp.get("vo");
		List<String> length = temp.get("length");
		List<String> terminalIds = new ArrayList<String>();
		// A terminal is targeted only if the system's terminal has an IssuedInfo for this invokeId
		// whose time equals the rule's current optDate, that is, it received this version of the
		// rule.
		if(null != systemId && !"".equals(systemId)){
			List<TerminalInfo> terminalInfos = terminalServiceImpl.findBy("terminalSystem", systemId);
			for(TerminalInfo tinfo : terminalInfos){
				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("typeValue", serviceIdentify.getInvokeId());  //识别ID
				reqMap.put("terminalId", tinfo.getTerminalId());  //终端编号
				reqMap.put("type", "serviceIdentify");  //类型:服务识别
				reqMap.put("times", serviceIdentify.getOptDate());  //下发时间
				
				List<IssuedInfo> lists = issuedService.findBy(reqMap);
				if(lists.size() >0){
					terminalIds.add(tinfo.getTerminalId());
				}
			}
		}
		log.info("length:"+length.size()+"   vo:"+vo.size());
		try {
			// XML存储路径
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyyMMdd");
			String subPath = "/data/serviceIdentify"+"/"+protocolName+"/"+dateformat.format(new Date());
			String rootPath = new File(request.getRealPath(request.getRequestURI())).getParentFile().getParent();
			String path = rootPath + subPath;
			if(!isWithin(new File(rootPath + "/data/serviceIdentify"), new File(path))){
				return false;
			}
			// With no remaining rules for the protocol, the file is deleted from each terminal and
			// the identification is removed through deleteIdentify instead of being republished.
			if (list == null || list.size() == 0) {
				//没有剩余识别，则删除终端上的识别文件，并通知terminal进行处理
				for(String terminalId : terminalIds){
					//3.注入到终端中
					//3.1获取JMX URL
					TerminalInfo info = terminalServiceImpl.getById(terminalId);
					String JMXUrl = Utils.convertJmxUrl(info.getTerminalAddress(),info.getTerminalPort());
					
					//3.2获取服务识别代理类
					ServiceIdentifyProxy proxy = new ServiceIdentifyProxy(JMXUrl);
					
					//1.删除消费配置
					TerminalUri terminalUri=new TerminalUri(terminalId);
					String uri=terminalUri.getConsumerIdentifyUri()+"/"+protocolName+".xml";
					
					EscPublish.delete(uri);
					
					//2.下发通知
					ConfigNotify.doNotifyTerminalUri(terminalId);
					
					//3.3 删除识别
					RetStatus ret=proxy.deleteIdentify(protocolName);
					if(!ret.isSuccessful()){
						log.info("服务识别更新失败："+ret);
						return false;
					}
					log.info("服务识别更新状态："+ret);
				}	
			}else {
				String filename = null;
				// When rules remain but none could be built (for example a dynamic rule still at
				// state '0', or a static rule without exactly one candidate), an empty
				// packageModes file named after the systemId is published instead.
				if(length.size()==0 && vo.size()==0){
					filename = BuildXMLDoc(systemId,path,protocolName);
				}else{
					// The remaining rules can be built, so their full XML replaces the file on
					// each terminal.
					filename = serviceIdentifyService.BuildXMLDoc(length,vo,path,protocolName);
				}
				
				File file = new File(path + "/" + filename);
				if (file != null && file.exists()) {
					String context = FileUtils.readFile(file);
					
					//遍历所有终端
					for(String terminalId : terminalIds){
						
						//3.注入到终端中
						//3.1获取JMX URL
						TerminalInfo info = terminalServiceImpl.getById(terminalId);
						String JMXUrl = Utils.convertJmxUrl(info.getTerminalAddress(),info.getTerminalPort());
						
						//3.2获取服务识别代理类
						ServiceIdentifyProxy proxy = new ServiceIdentifyProxy(JMXUrl);
						
						//1.消费配置下发
						TerminalUri terminalUri=new TerminalUri(terminalId);
						String uri=terminalUri.getConsumerIdentifyUri()+"/"+protocolName+".xml";
						
						log.info("服务识别-下发内容："+context);
						EscPublish.publishData(uri, context);
						
						//2.下发通知
						ConfigNotify.doNotifyTerminalUri(terminalId);
						
						//3.3 移除识别
						RetStatus ret=proxy.removeIdentify(protocolName);
						if(!ret.isSuccessful()){
							log.info("服务识别更新失败："+ret);
							return false;
						}
						log.info("服务识别更新状态："+ret);
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		//2.只删除通过invokeid查到的候选结果
		StringBuffer hql = new StringBuffer("delete from ServiceIdentifyInvoke where invokeId = '"+escapeHql(invokeId)+"'");
		StringBuffer hqlList = new StringBuffer("SELECT invokeId from ServiceIdentifyInvoke where invokeId = '"+escapeHql(invokeId)+"'");
		List<Object[]> list1 = serviceIdentifyInvokeDao.findBy(hqlList.toString());
		boolean result = serviceIdentifyInvokeDao.exeHql(hql.toString());
		// The rule row is deleted when it had no candidates or when deleting them succeeded;
		// otherwise false is returned and the rule stays.
		if((list1 == null || list1.size() == 0 ) || result){
			//3.删除识别表中的数据
			serviceIdentifyService.deleteById(invokeId);
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * 添加服务识别
	 */
	@RequestMapping( value="add")
	@ResponseBody
	@SystemControllerLog(optModule="服务识别",optType="编辑",description="编辑服务识别信息")
	public boolean add(String protocolName, String type, String model, String expression, String character){
		// Rejects an empty protocolName and any model that the protocol already uses, the same
		// check as uniqueValidModel.
		boolean flag = false;
		if(protocolName == null || "".equals(protocolName))
			return flag;
		List<ServiceIdentify> list = serviceIdentifyService.findBy("protocolName",protocolName);
		for(int i=0;i < list.size();i++){
			String modelbak = list.get(i).getModel();
			if(model.equals(modelbak))
				return false;
		}
		
		ServiceIdentify serviceIdentify = new ServiceIdentify();
		serviceIdentify.setProtocolName(protocolName);
		serviceIdentify.setType(type);
		serviceIdentify.setModel(model);
		// The client can send the text "null" for an empty field, so that string is treated like a
		// missing expression.
		if(expression != null && !"null".equals(expression))
			serviceIdentify.setExpression(expression);
		
		serviceIdentify.setOptDate(DateUtils.format(new Date()));
		// The logged-in Shiro principal is recorded as the operator.
		String userName = (String) SecurityUtils.getSubject().getPrincipal();
		serviceIdentify.setOptUser(userName);
		serviceIdentify.setCharacter(character);
		// New rules start at state '0', which keeps a dynamic rule from being published by another
		// rule's download until its own download sets it to '1'.
		serviceIdentify.setState("0");
		serviceIdentifyService.insert(serviceIdentify);
		flag = true;
		return flag;
	}
	
	@RequestMapping(value="uniqueValid", method= RequestMethod.GET,headers="Accept=application/json")
	@ResponseBody
    public boolean uniqueValid(String protocolName){
		// True only when the protocol has no rules yet.
		List<ServiceIdentify> list = serviceIdentifyService.findBy("protocolName",protocolName);
		if(list.size()>0){
			return false;
		}
		return true;
	}
	
	@RequestMapping(value="uniqueValidModel", method= RequestMethod.GET,headers="Accept=application/json")
	@ResponseBody
    public boolean uniqueValidModel(String model,String protocolName){
		// A missing protocol, or the text "null", passes, since there is nothing to collide with.
		if(protocolName == null || "null".equals(protocolName))
			return true;
		List<ServiceIdentify> list = serviceIdentifyService.findBy("protocolName",protocolName);
		for(int i=0;i < list.size();i++){
			String modelbak = list.get(i).getModel();
			if(model.equals(modelbak))
				return false;
		}
		return true;
	}
	
	@RequestMapping(value = "/uniqueModelValid", method= RequestMethod.GET,headers="Accept=application/json")
	@ResponseBody
    public boolean uniqueModelValid(String modelId){
		// The lookup is lowercased to match addModel, which stores models in lowercase, so "ABC"
		// and "abc" count as the same model.
		List<ServiceIdentifyMode> list = serviceIdentifyModelDAO.findBy("model",modelId.toLowerCase());
		if(list.size()>0){
			return false;
		}
		return true;
	}
	
	@RequestMapping(value="uniqueExpression", method= RequestMethod.GET,headers="Accept=application/json")
	@ResponseBody
    public boolean uniqueExpression(String key,String invokeId){
		// count(*) yields a single Number row, so get(0) is always present; a count above zero
		// means the key is already used for this rule.
		String hql = "select count(*) from ServiceIdentifyInvoke as sii where sii.key='"+escapeHql(key)+"' and sii.invokeId='"+escapeHql(invokeId)+"'";
		List<?> list = serviceIdentifyInvokeService.findBy(hql);
		if(((Number) list.get(0)).longValue()>0){
			return false;
		}
		return true;
	}
	
	@RequestMapping(value="addExpression" )
	@ResponseBody
	public boolean addExpression(String key, String value, String invokeId, String version,String type){
		
		// A key that already exists for the rule rejects the insert, mirroring uniqueExpression.
		String hql = "select sii.value from ServiceIdentifyInvoke as sii where sii.key='"+escapeHql(key)+"' and sii.invokeId='"+escapeHql(invokeId)+"'";
		List<ServiceIdentifyInvoke> list = serviceIdentifyInvokeService.findBy(hql);
		if(list.size()>0){
			return false;
		}
		String typeName = null;
		try {
			// type comes URL-encoded from the client; if decoding fails typeName stays null.
			typeName = URLDecoder.decode(type, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		if(key == null || value == null || "".equals(value) || "".equals(key))
			return false;
		
		ServiceIdentifyInvoke serviceIdentifyInvoke = new ServiceIdentifyInvoke();
		serviceIdentifyInvoke.setInvokeId(invokeId);
		// The key is stored only when the decoded type is the label 动态; for any other type the
		// candidate carries only a value.
		if(typeName.equals(("动态"))){
			serviceIdentifyInvoke.setKey(key);
		}
		serviceIdentifyInvoke.setOptDate(DateUtils.format(new Date()));
		String userName = (String) SecurityUtils.getSubject().getPrincipal();
		serviceIdentifyInvoke.setOptUser(userName);
		serviceIdentifyInvoke.setValue(value);
		if(version != null && !"".equals(version))
			serviceIdentifyInvoke.setVersion(version);
		// New candidates start at identifyState '0' until getIdentifyConfigVo puts them into an
		// XML file.
		serviceIdentifyInvoke.setIdentifyState("0");
		serviceIdentifyInvokeService.insert(serviceIdentifyInvoke);
		
		return true;
	}
	
	
	@RequestMapping(value="addModel" )
	@ResponseBody
	@SystemControllerLog(optModule="服务识别",optType="识别模式",description="添加服务识别模式")
	public boolean addModel(String model, String modeGenerator, String remark){
		
		ServiceIdentifyMode serviceIdentifyMode = new ServiceIdentifyMode();
		// Models are stored in lowercase, which uniqueModelValid relies on.
		serviceIdentifyMode.setModel(model.toLowerCase());
		serviceIdentifyMode.setModeGenerator(modeGenerator);
		serviceIdentifyMode.setOptDate(DateUtils.format(new Date()));
		String userName = (String) SecurityUtils.getSubject().getPrincipal();
		serviceIdentifyMode.setOptUser(userName);
		if(remark != null && !"".equals(remark))
			serviceIdentifyMode.setRemark(remark);
		serviceIdentifyModelService.insert(serviceIdentifyMode);
		
		return true;
	}
	
	@RequestMapping("updateExpression")
	@ResponseBody
	public boolean updateExpression(String eid,String key, String value, String invokeId,  String version){
		// Editing a candidate resets identifyState to '0', so it counts as not yet published.
		StringBuffer hql2 = new StringBuffer("update ServiceIdentifyInvoke set key='"+escapeHql(key)+"', value='"+escapeHql(value)+"',version='"+escapeHql(version)+"',identifyState='0' where eid = '"+escapeHql(eid)+"'");
		serviceIdentifyInvokeService.exeHql(hql2.toString());
		return true;
	}
	
	@RequestMapping("deleteExpression")
	@ResponseBody
	public boolean deleteExpression(String eid){
		// Deletes a single candidate by its eid; the rule and the terminals are not touched.
		serviceIdentifyInvokeService.deleteById(eid);
		return true;
	}
	
	
	@RequestMapping("saveExpression")
	@ResponseBody
	@SystemControllerLog(optModule="服务识别",optType="识别模式",description="添加服务识别模式")
	public boolean saveExpression(String expression,String invokeId){
		// Changing the expression puts the rule back to state '0', so if it is dynamic it blocks
		// XML building for its protocol until it is downloaded again.
		StringBuffer hql = new StringBuffer("update ServiceIdentify set expression='"+escapeHql(expression)+"',state='0' where invokeId = '"+escapeHql(invokeId)+"'");
		serviceIdentifyService.exeHql(hql.toString());
		return true;
	}
	
	
	@RequestMapping(value = "/query", method = RequestMethod.GET, headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> query(HttpServletRequest req) {
		// Same paging flow as queryExpression, but over the rules themselves with the request
		// parameters as filters.
		int pageNo = Integer.parseInt(req.getParameter("page"));
		int rowCount = Integer.parseInt(req.getParameter("rows"));

		Page page = new Page(serviceIdentifyService.queryCount(req.getParameterMap()), rowCount);
		page.setPage(pageNo);

		List<ServiceIdentifyVO> rows = serviceIdentifyService.queryByCondition(req.getParameterMap(), page);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);

		return result;
	}
	
	@RequestMapping(value = "/save", method = RequestMethod.GET, headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> save(HttpServletRequest req,Map<String,String> map) {
		// Returns the same paged rule grid as query.
		int pageNo = Integer.parseInt(req.getParameter("page"));
		int rowCount = Integer.parseInt(req.getParameter("rows"));

		Page page = new Page(serviceIdentifyService.queryCount(req.getParameterMap()), rowCount);
		page.setPage(pageNo);

		List<ServiceIdentifyVO> rows = serviceIdentifyService.queryByCondition(req.getParameterMap(), page);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);

		return result;
	}
	
	@RequestMapping(value = "/issuedTerminal", method = RequestMethod.GET, headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> issuedTerminal(HttpServletRequest request) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		// A non-empty query parameter adds a leading all-terminals entry with an empty id and the
		// label 全部 for filter boxes.
		if(request.getParameter("query") != null && !"".equals(request.getParameter("query"))){
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		
		String invokeId = request.getParameter("invokeId");
		String protocolName = request.getParameter("protocolName");
		ProtocolInfo info = protocolInfoService.findUniqueBy("protocolName", protocolName);
		// Both the protocol and the rule must exist, since their getters are called without null
		// checks.
		ServiceIdentify serviceIdentify = serviceIdentifyService.getById(invokeId);
		
		
		if(null != info.getSystemId() && !"".equals(info.getSystemId())){
			List<TerminalInfo> terminalInfos = terminalServiceImpl.findBy("terminalSystem", info.getSystemId());
			for(TerminalInfo tinfo : terminalInfos){
				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("typeValue", serviceIdentify.getInvokeId());  //识别ID
				reqMap.put("terminalId", tinfo.getTerminalId());  //终端编号
				reqMap.put("type", "serviceIdentify");  //类型:服务识别
				reqMap.put("times", serviceIdentify.getOptDate());  //下发时间
				// The match includes times equal to the rule's optDate, so a terminal counts as
				// issued only for the rule's current version.
				List<IssuedInfo> lists = issuedService.findBy(reqMap);
				// Each entry's text is the terminal id followed by an HTML-marked status label,
				// red for not issued.
				String text ="&nbsp;&nbsp;<font color='red'>[未下发]</font>";
				if(lists.size() >0){
					text = "&nbsp;&nbsp;[已下发]";
				}
				
				// A fresh map is created for each entry because the earlier one is already in the
				// list.
				map = new HashMap<String, Object>();
				map.put("id", tinfo.getTerminalId());
				map.put("text", tinfo.getTerminalId()+text);
				resList.add(map);
			}
			
			return resList;
		}
		
		return resList;
	}
	
	
	/**
	 * Turns the protocol's rule rows into the two parallel lists that the XML builders expect:
	 * "vo" holds one ServiceIdentifyVO per rule, and "length" holds that rule's candidate count as
	 * text. Columns are 0 protocolName, 1 type, 2 model, 3 expression, 4 character, 5 invokeId and
	 * 6 state. For example, rows [static with one candidate, dynamic with three] yield length
	 * ["1","3"] and two vo entries.
	 */
	private Map<String,ArrayList> getIdentifyConfigVo(List<Object[]> list,String invokeId,String systemId){
		List<ServiceIdentifyVO> vo = new ArrayList<ServiceIdentifyVO>();
		List<String> length = new ArrayList<String>();
		Map<String,ArrayList> result = new HashMap<String, ArrayList>();
		for(Object[] si : list){
			ServiceIdentifyVO sivo = new ServiceIdentifyVO();
			if(String.valueOf(si[1]).equals("dynamic")){
				// One dynamic rule still at state '0' empties both lists and stops, so nothing is
				// published for the whole protocol.
				if(String.valueOf(si[6]).equals("0")){
					vo.clear();
					length.clear();
					break;
				}
				String eInvokeId = String.valueOf(si[5]);
				String hql2 = "select sii.key,sii.value from ServiceIdentifyInvoke as sii where sii.invokeId='"+escapeHql(eInvokeId)+"'";
				List<Object[]> list1 = serviceIdentifyInvokeDao.findBy(hql2);
				// A dynamic rule must have at least one candidate; each key/value pair becomes a
				// candidate entry, and len counts them for the length list.
				if(list1.size() > 0){
					List<ServiceIdentifyInvoke> lsii = new ArrayList<ServiceIdentifyInvoke>();
					int len = 0;
					for(Object[] sii : list1){
						ServiceIdentifyInvoke s = new ServiceIdentifyInvoke();
						s.setKey(String.valueOf(sii[0]));
						s.setValue(String.valueOf(sii[1]));
						lsii.add(s);
						len ++;
					}
					// This row's candidates go into the XML, so they are marked as sent.
					StringBuffer hql3 = new StringBuffer("update ServiceIdentifyInvoke set identifyState='1' where invokeId = '"+escapeHql(eInvokeId)+"'");
					serviceIdentifyInvokeService.exeHql(hql3.toString());
					sivo.setCharacter(String.valueOf(si[4]));
					sivo.setSystemId(systemId);
					sivo.setType(String.valueOf(si[1]));
					sivo.setModel(String.valueOf(si[2]));
					sivo.setExpression(String.valueOf(si[3]));
					sivo.setResultList(lsii);
					length.add(String.valueOf(len));
					vo.add(sivo);
				}else{
					// A dynamic rule without candidates stops the scan but keeps the entries
					// already collected, unlike the clearing branches.
					break;
				}
			}else if(String.valueOf(si[1]).equals("static")){
				sivo.setSystemId(systemId);
				sivo.setType(String.valueOf(si[1]));
				String eInvokeId = String.valueOf(si[5]);
				String hql2 = "select sii.key,sii.value from ServiceIdentifyInvoke as sii where sii.invokeId='"+escapeHql(eInvokeId)+"'";
				List<Object[]> list1 = serviceIdentifyInvokeDao.findBy(hql2);
				// A static rule needs exactly one candidate; any other count empties both lists
				// and stops.
				if(list1.size() ==1){
					List<ServiceIdentifyInvoke> lsii = new ArrayList<ServiceIdentifyInvoke>();
					int len = 0;
					for(Object[] sii : list1){
						ServiceIdentifyInvoke s = new ServiceIdentifyInvoke();
						s.setKey(String.valueOf(sii[0]));
						s.setValue(String.valueOf(sii[1]));
						lsii.add(s);
						len ++;
					}
					sivo.setResultList(lsii);
					// Candidates of earlier rules stay marked '1' even if a later row clears the
					// lists, because these updates are executed immediately.
					StringBuffer hql3 = new StringBuffer("update ServiceIdentifyInvoke set identifyState='1' where invokeId = '"+escapeHql(eInvokeId)+"'");
					serviceIdentifyInvokeService.exeHql(hql3.toString());
					length.add(String.valueOf(len));
					vo.add(sivo);
				}else{
					vo.clear();
					length.clear();
					break;
				}
			}else{
				// Rows whose type is neither "dynamic" nor "static" are skipped without affecting
				// the result.
				continue;
			}
		}
		result.put("vo", (ArrayList<ServiceIdentifyVO>) vo);
		result.put("length", (ArrayList<String>) length);
		return result;
	}
	
	/**
	 * 转义HQL字符串字面量中的单引号
	 */
	private static String escapeHql(String value) {
		// Doubles each single quote so a value can sit inside the quoted HQL literals built above;
		// for example O'Brien becomes O''Brien, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 判断目标路径是否位于基础目录之内
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the comparison.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is appended so that a sibling such as serviceIdentifyX does not pass as
		// lying inside serviceIdentify.
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}
	
	/**
	 * 生成不含识别内容的服务识别xml文件
	 * @param systemId
	 * @param path
	 * @param protocolName
	 * @return 文件名
	 * @throws IOException
	 * @throws JDOMException
	 */
	private String BuildXMLDoc(String systemId,String path,String protocolName) throws IOException, JDOMException {
		 // Builds a pretty-printed document whose only content is an empty packageModes root, used
		 // when rules remain but none can be published.
		 Element root = new Element("packageModes");
		 Document Doc = new Document(root);
		 Format format = Format.getPrettyFormat();
		 XMLOutputter XMLOut = new XMLOutputter(format);
		 
		 File file = new File(path);
		 // Creates the dated folder if needed, since the service-built file may not have been
		 // written there yet.
		 if(file != null && !file.exists())
			 file.mkdirs();
		 // The file is named systemId plus Identify.xml, and try-with-resources closes the stream
		 // even if writing fails.
		 try (FileOutputStream out = new FileOutputStream(path+"/"+systemId+"Identify.xml")) {
			 XMLOut.output(Doc, out);
		 }
		return systemId+"Identify.xml";
	}
	
	 
}
