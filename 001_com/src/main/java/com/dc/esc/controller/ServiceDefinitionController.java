/*
 * Spring MVC controller for service definition records; each row stores a service id, version,
 * system id, status and the path of a definition file whose text is published under /metadata/
 * through EscPublish. Status starts at "0" on add, becomes "2" when a row not at "0" is edited,
 * and becomes "1" once updateconfig has pushed its files. The add and edit pages save a token that
 * the matching save endpoints remove, so a save is expected to follow a page load. updateconfig
 * reads published text back through the TerminalListener client, republishes it under each issued
 * terminal's metadata URI and then notifies those terminals. The GET list endpoints build id/text
 * option lists, removing repeated ids where shown.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.annotation.Token;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.terminal.TerminalUri;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.dao.base.Page;
import com.dc.esc.entity.CPConfig;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.ServiceDefinition;
import com.dc.esc.entity.ServiceInfo;
import com.dc.esc.entity.SystemInfo;
import com.dc.esc.service.impl.CPConfigServiceImpl;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.ServiceDefinitionServiceImpl;
import com.dc.esc.service.impl.ServiceInfoServiceImpl;
import com.dc.esc.service.impl.SystemServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.util.DateUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/serviceDefinition")
public class ServiceDefinitionController {
	@Autowired
	private static final Log log  = LogFactory.getLog(ServiceDefinitionController.class);
	@Autowired
	private ServiceDefinitionServiceImpl serviceDefintionService;
	@Autowired
	private ServiceInfoServiceImpl serviceInfoservice;
	@Autowired
	private CPConfigServiceImpl cpconfigService;
	@Autowired
	IssuedInfoServiceImpl issuedInfoService;
	@Autowired
	TerminalInfoServiceImpl terminalService;
	@Autowired
	SystemServiceImpl systemServiceImpl;
	/**
	 * Answers {"result":"serviceInfo"} when any ServiceInfo row uses this definition's serviceId
	 * and {"result":"ok"} otherwise; the JSON is concatenated by hand, which works because both
	 * values are fixed literals.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/checkServiceDefinition" ,headers = "Accept=application/json")
	@ResponseBody
	public String checkServiceDefinition(String id){
		String result = "";
		// The match is on serviceId alone, so a ServiceInfo row blocks every version sharing that
		// id.
		String serviceId = serviceDefintionService.getById(id).getServiceId();
		List<ServiceInfo> infos = serviceInfoservice.findBy("serviceId", serviceId);
		if(infos.size()>0){
			result = "serviceInfo";
		}
		// result is still empty only when no ServiceInfo row matched.
		if("".equals(result)){
			result = "ok";
		}
		return "{\"result\":\""+result+"\"}";
	}
	
	/**
	 * Expects numeric page and rows parameters; the whole parameter map is also passed on as
	 * filter conditions for both the count and the query.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/query" ,headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> query(HttpServletRequest req) {
		int pageNo = Integer.parseInt(req.getParameter("page"));
		int rowCount = Integer.parseInt(req.getParameter("rows"));
		// The count is taken first so Page knows the total before setPage picks the slice; with
		// rows=10 and page=3 the third block of ten rows is requested.
		Page page = new Page(serviceDefintionService.queryCount(req.getParameterMap()), rowCount);
		page.setPage(pageNo);
		List<ServiceDefinition> rows = this.serviceDefintionService.queryByCondition(req.getParameterMap(), page);
		Map<String, Object> result = new HashMap<String, Object>();
		// total is the full matching count, not the size of this page's rows.
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		
		return result;
	}
	
	/**
	 * True when no definition has this exact serviceId and versionNo pair; with (S1,1.0) stored,
	 * (S1,1.0) gives false and (S1,2.0) gives true.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValid" ,headers = "Accept=application/json")
	@ResponseBody
	public boolean uniqueValid(String serviceId ,String versionNo) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("serviceId", serviceId);
		reqMap.put("versionNo", versionNo);
		List<ServiceDefinition> list  = this.serviceDefintionService.findBy(reqMap);
		if (list.size() > 0) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * 新增
	 * @param file
	 * @param systemId
	 * @return
	 */
	@Token(remove=true)
	@RequestMapping(method = RequestMethod.POST, value = "/saveAdd")
	@SystemControllerLog(optModule="服务定义",optType="添加",description="添加服务定义信息")
	public String saveAdd( @RequestParam("file") MultipartFile file, @RequestParam("versionNo")String versionNo,@RequestParam("serviceId")String serviceId , @RequestParam("status")String status
			, @RequestParam("serviceName")String serviceName
			, @RequestParam("systemId")String systemId){
		// 获取上传文件名
		String fileName=baseName(file.getOriginalFilename());
		// Any failure from reading the upload to saving the row is logged and turns into the
		// "exception" view.
		try {
			// The upload is handled as UTF-8 text, not as raw bytes.
			String context = new String(file.getBytes(),"UTF-8");

			ServiceDefinition serviceDefintion = new ServiceDefinition();
			serviceDefintion.setFileName(fileName);
			// 发布到 metadata目录中
			EscPublish.publishData("/metadata/"+fileName, context);  
			// The stored path must equal the published path, since download, delete and
			// updateconfig read or remove the node through it.
			serviceDefintion.setFilePath("/metadata/"+fileName);
			serviceDefintion.setServiceId(serviceId); 
			serviceDefintion.setVersionNo(versionNo);
			// New rows always start at "0" whatever the status request parameter holds, so they
			// count as not yet pushed.
			serviceDefintion.setStatus("0"); 
			serviceDefintion.setServiceName(serviceName); 
			serviceDefintion.setOptDate(DateUtils.format(new Date()));
			serviceDefintion.setSystemId(systemId);
			serviceDefintionService.save(serviceDefintion);
		} catch (Exception e) {
			// Only the exception message is logged, without a stack trace.
			log.error("保存文件失败，出现异常："+e.getMessage());
			return "exception";
		}
		
		// On success the request is forwarded to the list page rather than redirected.
		return "forward:/jsp/serviceDefinition/serviceDefinitionList.jsp";
	}
	
	/**
	 * 修改页面
	 * @param id
	 * @return
	 */
	@Token(save=true)
	@RequestMapping("/editPage")
	public ModelAndView editPage(String id){
		// Loads the row by id and exposes it to the edit view as "entity"; the page saves the
		// token that saveEdit consumes.
		ModelAndView mv = new ModelAndView("serviceDefinition/serviceDefinitionEdit");
	
		
		ServiceDefinition serviceDefinition = serviceDefintionService.findUniqueBy("id", id);
		
		
		mv.addObject("entity", serviceDefinition);
		return mv;
	}
	
	/**
	 * 新增页面
	 * @return
	 */
	@Token(save=true)
	@RequestMapping("/addPage")
	public ModelAndView addPage(){
		// Only renders the add form; its token is consumed by saveAdd.
		ModelAndView mv = new ModelAndView("serviceDefinition/serviceDefinitionAdd");
		
		return mv;
	}
	
	
	/**
	 * 修改
	 * @param file
	 * @param systemId
	 * @return
	 */
	@Token(remove=true)
	@RequestMapping(method = RequestMethod.POST, value = "/saveEdit")
	@SystemControllerLog(optModule="服务定义",optType="修改",description="修改服务定义信息")
	public String saveEdit( @RequestParam("file") MultipartFile file,@RequestParam("id")String id, @RequestParam("serviceId")String serviceId, @RequestParam("versionNo")String versionNo
			,  @RequestParam("serviceName")String serviceName  
			,@RequestParam("systemId")String systemId){
		// All listed fields below are overwritten from the request; only the file is optional.
		ServiceDefinition serviceDefintion = serviceDefintionService.getById(id);
		String oldPath = null;
		try {
			// A blank file name, including "." or ".." which baseName maps to "", keeps the
			// current file and path.
			if(file != null ){
				String fileName=baseName(file.getOriginalFilename());
				if(fileName== null || "" .equals(fileName)){
					//上传的文件名为空，不做处理
				}else{
					
					String context = new String(file.getBytes(),"UTF-8");
					
					
					serviceDefintion.setFileName(fileName);
					// 发布到 metadata目录中
					oldPath = serviceDefintion.getFilePath();
					EscPublish.publishData("/metadata/"+fileName, context);  
					serviceDefintion.setFilePath("/metadata/"+fileName); 
				}
			}		
			serviceDefintion.setServiceId(serviceId); 
			serviceDefintion.setVersionNo(versionNo); 
			serviceDefintion.setServiceName(serviceName); 
			serviceDefintion.setOptDate(DateUtils.format(new Date()));
			serviceDefintion.setSystemId(systemId);
			// A row still at "0" has never been pushed and stays "0"; any other status becomes
			// "2", for example "1" to "2", so updateconfig will push it again.
			String status = serviceDefintion.getStatus();
			if("0".equals(status)){
				serviceDefintion.setStatus("0");
			}else{
				serviceDefintion.setStatus("2");
			}
			serviceDefintionService.merge(serviceDefintion);
			// 新文件发布并保存后，才删除不再使用的旧文件
			if(oldPath != null && !oldPath.equals(serviceDefintion.getFilePath())){
				// When the new file keeps the old name the path is unchanged and the node, just
				// overwritten, is kept.
				EscPublish.delete(oldPath);
			}
		} catch (Exception e) {
			log.error("保存文件失败，出现异常："+e.getMessage());
			return "exception";
		}
		
		return "forward:/jsp/serviceDefinition/serviceDefinitionList.jsp";
		
	}
	
	/**
	 * 下载
	 * @param response
	 * @param id
	 * @return
	 * @throws IOException
	 */
	@RequestMapping("download")
	@SystemControllerLog(optModule="服务定义",optType="下载",description="下载服务定义信息")
	public ResponseEntity<byte[]> download(HttpServletResponse response,String id) throws IOException {
		// The file is streamed only when a row with this id exists; otherwise nothing is written.
		ServiceDefinition fm = serviceDefintionService.findUniqueBy("id", id);
		
		if (fm != null){
			String context ="";
			try {
				// Content is read from the published node; a read failure is logged and an empty
				// attachment is sent.
				context= (String)TerminalListener.getClient().getClient().readData(fm.getFilePath());
			} catch (Exception e) {
				log.error(e);
				context = "";
			}
			
			// The name is URL-encoded as UTF-8 for the header, so spaces arrive as '+'.
			String fileName = URLEncoder.encode(fm.getFileName(), "UTF-8");
			OutputStream os = response.getOutputStream();
			try {
				// reset clears anything already buffered before the attachment headers are set.
				response.reset();
                response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
                response.setContentType("application/octet-stream");
			    os.write(context.getBytes("UTF-8"));
			    os.flush();
			} finally {
			    if (os != null) {
			        os.close();
			    }
			}
		}
		// null tells Spring the response body has already been written here.
		return null;
	}
	
	/**
	 * 预览
	 * 
	 * @param id
	 * @param response
	 * @return
	 */
	@RequestMapping("preview")
	@SystemControllerLog(optModule="服务定义",optType="预览",description="预览服务定义信息")
	public String preview(String id, HttpServletResponse response) {
		// The text comes from the service's own file reader and is sent as UTF-8 XML.
		String content = serviceDefintionService.readFileContent(id);
		 
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out;
		try {
			out = response.getWriter();
			out.print(content);
			out.flush();
		} catch (IOException e) {
			// A write failure is only printed; the method still returns null.
			e.printStackTrace();
		}
		
		return null; 
	}
	/**
	 * 删除
	 * 
	 * @param id
	 */
	@RequestMapping("delete")
	@SystemControllerLog(optModule="服务定义",optType="删除",description="删除服务定义信息")
	@ResponseBody
	public boolean delete(String id) {
		// Removes the published definition file, the row, then every CPConfig with the same
		// serviceId and versionNo together with both of its files.
		ServiceDefinition service = serviceDefintionService.getById(id);
		String filepath = service.getFilePath();
		
		// Failing to delete the definition file is logged and does not stop the row deletion.
		if(filepath != null){
			
			try {
				EscPublish.delete(filepath);
			} catch (Exception e) {
				log.error(e);
			}
		}
		
		// These values are the keys used to find the matching CPConfig rows below.
		String serviceId = service.getServiceId();
		String versionNo = service.getVersionNo();
		
		serviceDefintionService.delete(service);
		
		//删除调用方接入文件 
		
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("serviceId", serviceId);
		reqMap.put("versionNo", versionNo);
		List<CPConfig> cpconfigList = cpconfigService.findBy(reqMap);
		if(cpconfigList != null ){
			for(CPConfig cpconfig : cpconfigList){
				filepath = cpconfig.getFilePath();
				if(filepath != null){
					// Unlike the definition file, these deletions are not wrapped, so an error
					// propagates and ends the loop.
					EscPublish.delete(filepath);
				}
				
				 filepath = cpconfig.getFilePath2();
				if(filepath != null){
					EscPublish.delete(filepath);
				}
				
				cpconfigService.delete(cpconfig);
			}
			
		}else{
			// Both branches return true; the method answers true whenever it completes.
			return true;
		}
		 
		 
		
		return true;
	}
	
	
	/**
	 * 取得服务标识列表
	 * @param request
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getServiceIdAll" ,headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String,Object>> getServiceIdAll(HttpServletRequest request)
	{
		// A non-empty query parameter adds a leading "全部" option with an empty id, meaning all.
		List<Map<String,Object>> resList=new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		if(request.getParameter("query")!=null&&!"".equals(request.getParameter("query")))
		{
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		
		// checkList drops repeated service ids and keeps first-seen order; rows (S1,v1), (S1,v2),
		// (S2,v1) give S1, S2.
		List<String> checkList = new ArrayList<String>();
		String systemId = request.getParameter("systemId");
		List<ServiceDefinition> serviceDefinitionlList = null;
		// A missing or empty systemId lists definitions from every system.
		if(systemId == null || "".equals(systemId)){
			serviceDefinitionlList = serviceDefintionService.getAll();
		}
		else{
			serviceDefinitionlList	= serviceDefintionService.findBy("systemId",systemId);
		}
		for (ServiceDefinition info : serviceDefinitionlList) {
			if(checkList.contains(info.getServiceId())){
				continue;
			}
			map=new HashMap<String,Object>();
			
			map.put("id", info.getServiceId());
			map.put("text", info.getServiceId());
			
			resList.add(map);
			
			checkList.add(info.getServiceId());
		}
		
		
		return resList;
	}
	
	/**
	 * 取得服务标识列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getFlowService", headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> getFlowService(HttpServletRequest request) {
		// Same as getServiceIdAll except "ALL" is also accepted as all systems and an ALL option
		// is always put ahead of the service ids.
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (request.getParameter("query") != null && !"".equals(request.getParameter("query"))) {
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}

		List<String> checkList = new ArrayList<String>();
		String systemId = request.getParameter("systemId");
		List<ServiceDefinition> serviceDefinitionlList = null;
		if (systemId == null || "".equals(systemId) || "ALL".equals(systemId)) {
			serviceDefinitionlList = serviceDefintionService.getAll();
		} else {
			serviceDefinitionlList = serviceDefintionService.findBy("systemId", systemId);
		}
		
		// The id ALL matches the systemId value treated as all systems above.
		map.put("id", "ALL");
		map.put("text", "全部");
		resList.add(map);
		for (ServiceDefinition info : serviceDefinitionlList) {
			if (checkList.contains(info.getServiceId())) {
				continue;
			}
			map = new HashMap<String, Object>();

			map.put("id", info.getServiceId());
			map.put("text", info.getServiceId());

			resList.add(map);

			checkList.add(info.getServiceId());
		}
		return resList;
	}
	
	/**
	 * 取得服务标识版本列表
	 * @param request
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getServiceVersionAll" ,headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String,Object>> getServiceVersionAll(HttpServletRequest request)
	{
		// Lists every stored version of one serviceId without removing repeats, one option per
		// row.
		List<Map<String,Object>> resList=new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		if(request.getParameter("query")!=null&&!"".equals(request.getParameter("query")))
		{
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		
		String serviceId = request.getParameter("serviceId");
		
		List<ServiceDefinition> serviceDefinitionlList	= serviceDefintionService.findBy("serviceId",serviceId);
		for (ServiceDefinition info : serviceDefinitionlList) {
			map=new HashMap<String,Object>();
			map.put("id", info.getVersionNo());
			map.put("text", info.getVersionNo());
			resList.add(map);
		}
		// When the service has no definitions a "default" option, shown as 缺省, is offered instead.
		if(serviceDefinitionlList.isEmpty()){
			map.put("id", "default");
			map.put("text", "缺省");
			resList.add(map);
		}
		return resList;
	}
	
	
	/**
	 * 取得未注册的服务标识列表
	 * @param request
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getUnRegService" ,headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String,Object>> getUnRegService(HttpServletRequest request)
	{
		// Returns service ids of definitions whose serviceId has no ServiceInfo row, optionally
		// limited to one system.
		List<Map<String,Object>> resList=new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		if(request.getParameter("query")!=null&&!"".equals(request.getParameter("query")))
		{
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		
		String systemId = request.getParameter("systemId");
		
		List<String> checkList = new ArrayList<String>();
		// "1=1" lets each condition be appended with " and".
		String hql = "FROM ServiceDefinition t1 WHERE 1=1";
		if(systemId != null && !"".equals(systemId)){
			hql += " and systemId = ?";
		}
		
		hql += " and not exists (SELECT 1 FROM ServiceInfo t2 WHERE t1.serviceId = t2.serviceId)";
		List<ServiceDefinition> serviceDefinitionlList = null;
		// The systemId argument is bound only when the systemId clause was added, keeping the
		// placeholder and arguments in step.
		if(systemId != null && !"".equals(systemId)){
			serviceDefinitionlList = serviceDefintionService.find(hql,systemId);
		}
		else{
			serviceDefinitionlList = serviceDefintionService.find(hql);
		}
		
		for (ServiceDefinition info : serviceDefinitionlList) {
			if(checkList.contains(info.getServiceId())){
				continue;
			}
			map=new HashMap<String,Object>();
			
			map.put("id", info.getServiceId());
			map.put("text", info.getServiceId());
			
			resList.add(map);
			
			checkList.add(info.getServiceId());
		}
		
		
		return resList;
	}
	
	/**
	 * 修改文件配置，下发给终端
	 * @param ids
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/updateconfig" ,headers = "Accept=application/json")
	@SystemControllerLog(optModule="服务定义",optType="更新",description="更新已注册服务的服务定义信息")
	@ResponseBody
	public Map<String,String> updateconfig(String ids){
		// ids is a comma-separated list of definition ids; each is processed in turn and one
		// summary message covers them all.
		Map<String,String> resultMap = new HashMap<String ,String>();
		
		// Provider and consumer terminal ids are gathered separately for the report, and the
		// file-name sets list what was pushed on each side.
		HashSet<String> pterminalSet = new HashSet<String>();
		HashSet<String> cterminalSet = new HashSet<String>();
		HashSet<String> servicedefineSet = new HashSet<String>();
		HashSet<String> pcpfile = new HashSet<String>();
		HashSet<String> ccpfile = new HashSet<String>();
		// These flags record whether any definition file or pack file was pushed on either side,
		// across all ids.
		boolean servicedefine = false;
		boolean pcpconfig = false;
		boolean ccpconfig = false;
		
		for(String id : ids.split(",")){

		// A missing id makes the following getters throw, stopping the whole update.
		ServiceDefinition define = serviceDefintionService.getById(id);
		
		String versionNo = define.getVersionNo();
		String serviceId = define.getServiceId();
		
		
		Map<String, String> issuedMap = new HashMap<String, String>();
		issuedMap.put("versionNo", versionNo);
		issuedMap.put("typeValue", serviceId);
		issuedMap.put("type", "servicereg");
		// IssuedInfo rows of type servicereg with typeValue equal to the serviceId give the
		// provider terminals for this version.
		List<IssuedInfo> issuedList = issuedInfoService.findBy(issuedMap);
		
		
		Map<String, String> cpconfigMap = new HashMap<String, String>();
		cpconfigMap.put("serviceId", serviceId);
		cpconfigMap.put("versionNo", versionNo);
		cpconfigMap.put("type", "provider");
		
		// The provider pack config for this service version; it may be absent, which the edited
		// check below allows for.
		CPConfig cpconfig = cpconfigService.findUniqueBy(cpconfigMap);
		// Read once: the first terminal sets the statuses to "1", and every issued terminal, provider
		// or consumer, still gets the edited files. A service may have no provider pack files.
		boolean defineEdited = "2".equals(define.getStatus());
		boolean cpconfigEdited = cpconfig != null && "2".equals(cpconfig.getStatus());
		
		String context = "";
		
		// Each provider terminal receives the definition file under its metadata URI and, if
		// edited, the provider pack files.
		for(IssuedInfo info : issuedList){
			String tmlId = info.getTerminalId();
			
			// TerminalUri derives the terminal's metadata URI used as the publish root.
			TerminalUri uri = new TerminalUri(tmlId);
			
			if(defineEdited){
			pterminalSet.add(tmlId);
			
			String filepath = define.getFilePath();
			if(filepath != null && !"".equals(filepath)){
				// The file name is the text after the last '/', so "/metadata/a.xml" gives
				// "a.xml".
				String filename = filepath.substring(filepath.lastIndexOf("/") + 1 );
				servicedefineSet.add(filename);
				try {
					context  = (String)TerminalListener.getClient().getClient().readData(filepath);
				} catch (Exception e) {
					log.error(e);
					// Read failures are logged and rethrown, ending the update; files and statuses
					// already written stay as they are.
					throw e;
				}
				
				
				// The definition is republished with its stored file name directly under the
				// terminal's metadata URI.
				EscPublish.publishData(uri.getMetaDataUri() +"/"+ define.getFileName() , context);
				
				
				define.setStatus("1");
				serviceDefintionService.merge(define);
			} 
			// The definition flag is set even when the row has no file path.
			servicedefine = true;
			}
			
			// Both provider pack files, when present, go under the terminal's provider sub-path.
			if(cpconfigEdited){
				
				pterminalSet.add(tmlId);
				pcpconfig = true;
				String filepath = cpconfig.getFilePath();
				if(filepath != null && !"".equals(filepath)){
					try {
						context  = (String) TerminalListener.getClient().getClient().readData(filepath);
					} catch (Exception e) {
						log.error(e);
						throw e;
					}
					String filename = filepath.substring(filepath.lastIndexOf("/") + 1 );
					EscPublish.publishData(uri.getMetaDataUri() +"/provider/"+ filename , context);
					pcpfile.add(filename);
				}
				
				 filepath = cpconfig.getFilePath2();
				if(filepath != null && !"".equals(filepath)){
					try {
						context  = (String) TerminalListener.getClient().getClient().readData(filepath);
					} catch (Exception e) {
						log.error(e);
						throw e;
					}
					
					String filename = filepath.substring(filepath.lastIndexOf("/") + 1 );
					
					EscPublish.publishData(uri.getMetaDataUri() +"/provider/"+ filename , context);
					pcpfile.add(filename);
				}
				
				// The provider config is marked pushed and merged after each terminal.
				cpconfig.setStatus("1");
				cpconfigService.merge(cpconfig);
			} 
		}
		
		
		
		
		// The same maps are reused with only type changed: serviceauth rows give the consumer
		// terminals, and all consumer CPConfig rows of this version are fetched.
		issuedMap.put("type", "serviceauth");
		issuedList = issuedInfoService.findBy(issuedMap);
		
		cpconfigMap.put("serviceId", serviceId);
		cpconfigMap.put("versionNo", versionNo);
		cpconfigMap.put("type", "consumer");
		List<CPConfig> cpconfigList = cpconfigService.findBy(cpconfigMap);
		// The edited definition is also pushed to every consumer terminal; its status is set to
		// "1" after the loop even when there are none.
		if(defineEdited){
			for(IssuedInfo info : issuedList){
				String tmlId = info.getTerminalId();
				TerminalUri uri = new TerminalUri(tmlId);
				cterminalSet.add(tmlId);
				servicedefine = true;
				
				String filepath = define.getFilePath();
				if(filepath != null && !"".equals(filepath)){
					String filename = filepath.substring(filepath.lastIndexOf("/") + 1 );
					servicedefineSet.add(filename);
					try {
						context  = (String)TerminalListener.getClient().getClient().readData(filepath);
					} catch (Exception e) {
						log.error(e);
						throw e;
					}
					
					
					EscPublish.publishData(uri.getMetaDataUri() +"/"+ define.getFileName() , context);
					
				} 
			}
			define.setStatus("1");
			serviceDefintionService.merge(define);
			
		}
		
		// Only consumer configs at "2" are pushed, to every serviceauth terminal under the
		// consumer sub-path, yet each config is set to "1" afterwards whatever its prior status.
		for(CPConfig cp : cpconfigList){
			
			for(IssuedInfo info : issuedList){
				String tmlId = info.getTerminalId();
				TerminalUri uri = new TerminalUri(tmlId);
				if("2".equals(cp.getStatus())){
					ccpconfig = true;
					cterminalSet.add(tmlId);
					String filepath = cp.getFilePath();
					if(filepath != null && !"".equals(filepath)){
						try {
							context  = (String)TerminalListener.getClient().getClient().readData(filepath);
						} catch (Exception e) {
							log.error(e);
							throw e;
						}
						String filename = filepath.substring(filepath.lastIndexOf("/") + 1 );
						EscPublish.publishData(uri.getMetaDataUri() +"/consumer/"+ filename , context);
						ccpfile.add(filename);
					}
					
					 filepath = cp.getFilePath2();
					if(filepath != null && !"".equals(filepath)){
						try {
							context  = (String)TerminalListener.getClient().getClient().readData(filepath);
						} catch (Exception e) {
							log.error(e);
							throw e;
						}
						String filename = filepath.substring(filepath.lastIndexOf("/") + 1 );
						
						EscPublish.publishData(uri.getMetaDataUri() +"/consumer/"+ filename , context);
						
						ccpfile.add(filename);
					}
				}
			}
			cp.setStatus("1");
			cpconfigService.merge(cp);
		}
		
		
		}
		
		// The terminals mirror the files of their nodes when notified.
		HashSet<String> notifySet = new HashSet<String>(pterminalSet);
		// The union notifies a terminal once even when it is on both the provider and consumer
		// side.
		notifySet.addAll(cterminalSet);
		for(String tmlId : notifySet){
			ConfigNotify.doNotifyTerminalUri(tmlId);
		}
		
		// The report is HTML joined with <br/>; terminal ids are comma-joined, so provider
		// terminals T1 and T2 appear as "T1,T2(2)" in HashSet order.
		StringBuffer msg = new StringBuffer();
		msg.append("更新完成。。。<br/>");
		msg.append("P端共有"+ terminalSet(pterminalSet) +"(" + pterminalSet.size()+ ")个终端更新<br/>");
		if(pterminalSet.size() > 0){
			
			// servicedefine is shared by both sides, so a definition push is reported under every
			// side with at least one terminal.
			if(servicedefine){
				msg.append("更新了服务定义文件[" + terminalSet(servicedefineSet) + "]<br/>");
			}
			if(pcpconfig){
				msg.append("更新了拆组包文件[" + configSet(pcpfile) + "]<br/>");
			}
			
		}
		msg.append("C端共有"+ terminalSet(cterminalSet) +"(" + cterminalSet.size()+ ")个终端更新<br/>");
		if(cterminalSet.size() > 0){
			if(servicedefine){
				msg.append("更新了服务定义文件[" + terminalSet(servicedefineSet) + "]<br/>");
			}
			if(ccpconfig){
				msg.append("更新了拆组包文件[" + configSet(ccpfile) + "]<br/>");
			}
					
		}
		
		
		
		// result is always "true" here; failures leave the method as exceptions instead.
		resultMap.put("result", "true");
		resultMap.put("msg", msg.toString());
		return resultMap;
	}
	
	/**
	 * Keeps only the last path segment of an uploaded name, cutting at either slash kind, and maps
	 * "." or ".." to "".
	 */
	private static String baseName(String fileName){
		if(fileName == null){
			return null;
		}
		// The larger of the two indexes is the last separator of either kind; with none, -1 + 1
		// keeps the whole name, and "C:\dir\a.xml" gives "a.xml".
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		if(".".equals(name) || "..".equals(name)){
			return "";
		}
		return name;
	}
	
	/**
	 * Joins pack file names with ",<br/>" so each starts a new line; an empty set gives "".
	 */
	private String configSet(HashSet<String> terminalSet){
		String result = "";
		for(String tmnl : terminalSet){
			if(!"".equals(result)){
				result = result + ",<br/>";
			}
			result = result + tmnl;
		}
		
		return result;
	}
	
	/**
	 * Comma-joins the set; it is used for definition file names as well as terminal ids.
	 */
	private String terminalSet(HashSet<String> terminalSet){
		String result = "";
		for(String tmnl : terminalSet){
			if(!"".equals(result)){
				result = result + ",";
			}
			result = result + tmnl;
		}
		
		return result; 
	}
	
	
	
	/**
	 * 取得系统列表
	 * @param request
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getServiceSystem" ,headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String,Object>> getServiceSystem(HttpServletRequest request)
	{
		// Lists the systems that own definitions, deduplicated by system id, with the Chinese
		// system name as text.
		List<Map<String,Object>> resList=new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		if(request.getParameter("query")!=null&&!"".equals(request.getParameter("query")))
		{
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		
		
		// By default only never-pushed rows (status 0) count; type=register switches to pushed or
		// edited rows (status 1 or 2).
		String hql = "FROM ServiceDefinition where status = 0 ";
		if(request.getParameter("type") != null && "register".equals(request.getParameter("type"))){
			hql = "FROM ServiceDefinition where status = 1 or status = 2";
		}
		
		
		List<ServiceDefinition> serviceDefinitionlList	= serviceDefintionService.findBy(hql);
		List<String> hasSystem = new ArrayList<String>();
		for (ServiceDefinition info : serviceDefinitionlList) {
			// The system is looked up for every definition row, including rows whose system is
			// already listed.
			SystemInfo sys = systemServiceImpl.getById(info.getSystemId());
			map=new HashMap<String,Object>();
			if(hasSystem.contains(sys.getSystemId())){
				continue;
			}
			hasSystem.add(sys.getSystemId());
			map.put("id", sys.getSystemId());
			map.put("text", sys.getSysChineseName());
			resList.add(map);
		}

		return resList;
	}
	
	
}
