/*
 * Serves web endpoints for records that each pair two uploaded metadata files. Add and edit
 * publish the file content as nodes under /metadata/consumer or /metadata/provider, then save a
 * CPConfig record with the node paths, type, model, version and system. An edit that leaves a
 * record's status other than "0" sets it to "2". updateconfig copies the files of status-"2"
 * records to the metadata path of each terminal in the matching issued records, sets status "1"
 * and notifies each terminal once. Download and preview read stored content back, and delete
 * removes both nodes before the record.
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
import com.dc.esc.service.impl.CPConfigServiceImpl;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.ServiceDefinitionServiceImpl;
import com.dc.esc.service.impl.ServiceInfoServiceImpl;
import com.dc.esc.util.DateUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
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

/**
 * Each handler keeps a record and its published nodes in step itself: node content is written with
 * EscPublish and read back through TerminalListener's client, while CPConfigServiceImpl handles
 * persistence.
 */
@Controller
@RequestMapping("/cpConfig")
public class CPConfigController {

	@Autowired
    private static final Log log = LogFactory.getLog(CPConfigController.class);
	
	@Autowired
	private CPConfigServiceImpl cpConfigService;
	
	@Autowired
	IssuedInfoServiceImpl issuedInfoService;
	
	@Autowired
	private ServiceInfoServiceImpl serviceInfoservice;
	
	@Autowired
	private ServiceDefinitionServiceImpl serviceDefinitionServiceImpl;
	
	/**
	 * Returns the grid's JSON shape: total is the count of all matches and rows is one page of
	 * them. page and rows must be integer parameters, or parseInt throws NumberFormatException;
	 * e.g. page=2 and rows=10 asks for the second page of size 10.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/query",headers="Accept=application/json")
	@ResponseBody
	public Map<String,Object> query(HttpServletRequest req){
		int pageNo = Integer.parseInt(req.getParameter("page"));
		int rowCount = Integer.parseInt(req.getParameter("rows"));
		// The same parameter map feeds both the count and the query, so the total and the rows use
		// one filter.
		Page page = new Page(cpConfigService.queryCount(req.getParameterMap()), rowCount);
		page.setPage(pageNo);
		List<ServiceDefinition> rows = cpConfigService.queryByCondition(req.getParameterMap(), page);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", page.getResultCount());
		result.put("rows", rows);
		return result;
	}
	
	/**
	 * Publishes both uploads before saving the record. Any failure along the way, whether reading
	 * bytes, publishing or saving, is logged and returns the "exception" view instead of
	 * forwarding to the list page.
	 */
	@Token(remove = true)
	@RequestMapping(method = RequestMethod.POST, value = "/saveAdd")
	@SystemControllerLog(optModule = "拆组包配置", optType = "添加", description = "添加拆组包配置信息")
	public String saveAdd(
			@RequestParam("file1") MultipartFile file1,
			@RequestParam("file2") MultipartFile file2,
			@RequestParam("serviceId") String serviceId,
			@RequestParam("type") String type,
			@RequestParam("model") String model,
			@RequestParam("versionNo") String versionNo,
			@RequestParam("systemId") String systemId,
			@RequestParam("channelSystemId") String channelSystemId,
			HttpServletRequest request) {
		// Only the last segment of the client's file name is kept, so C:\dir\a.xml is published as
		// /metadata/.../a.xml.
		String fileName1 = baseName(file1.getOriginalFilename());
		String fileName2 = baseName(file2.getOriginalFilename());
		try {
			String context1 =  new String(file1.getBytes(), "UTF-8");
			String context2 =  new String(file2.getBytes(), "UTF-8");
			CPConfig cpConfig = new CPConfig();
			// The stored name holds both names separated by <br/>, e.g. a.xml<br/>b.xml, while the
			// two paths are kept separately in filePath and filePath2.
			cpConfig.setFileName(fileName1+"<br/>"+fileName2);
			// The comparison ignores case, so CONSUMER also goes to the consumer folder and any
			// other type goes to provider. The consumer record takes channelSystemId, and every
			// other record takes systemId.
			if("consumer".equalsIgnoreCase(type)){
				EscPublish.publishData("/metadata/consumer/" + fileName1, context1);
				EscPublish.publishData("/metadata/consumer/" + fileName2, context2);
				cpConfig.setFilePath("/metadata/consumer/" + fileName1);
				cpConfig.setFilePath2("/metadata/consumer/" + fileName2);
				cpConfig.setSystemId(channelSystemId);
			}else{
				EscPublish.publishData("/metadata/provider/" + fileName1, context1);
				EscPublish.publishData("/metadata/provider/" + fileName2, context2);
				cpConfig.setFilePath("/metadata/provider/" + fileName1);
				cpConfig.setFilePath2("/metadata/provider/" + fileName2);
				cpConfig.setSystemId(systemId);
			}
			cpConfig.setServiceId(serviceId);
			cpConfig.setType(type);
			cpConfig.setModel(model);
			cpConfig.setVersionNo(versionNo);
			cpConfig.setOptDate(DateUtils.format(new Date()));
			// New records start at "0"; saveEdit keeps "0", and updateconfig only pushes records
			// in status "2".
			cpConfig.setStatus("0");
			cpConfigService.save(cpConfig);
		} catch (Exception e) {
			log.error("保存文件失败，出现异常：" + e.getMessage());
			return "exception";
		}
		return "forward:/jsp/cpconfig/cpconfigList.jsp";
	}
	
	/**
	 * Marked to save a token, pairing with the remove=true marking on saveAdd and saveEdit.
	 */
	@Token(save = true)
	@RequestMapping("/editPage")
	public ModelAndView editPage(String id){
		ModelAndView mv = new ModelAndView("cpconfig/cpconfigEdit");
		CPConfig cpConfig = cpConfigService.findUniqueBy("id", id);
		mv.addObject("entity", cpConfig);
		return mv;
	}
	
	@Token(save = true)
	@RequestMapping("/addPage")
	public ModelAndView addPage(){
		ModelAndView mv = new ModelAndView("cpconfig/cpconfigAdd");
		return mv;
	}
	
	/**
	 * Replaces the files only when both uploads have non-empty names; otherwise the record keeps
	 * its current paths and only the other fields change. Unlike saveAdd, it stores systemId
	 * whatever the type.
	 */
	@Token(remove = true)
	@RequestMapping(method = RequestMethod.POST, value = "/saveEdit")
	@SystemControllerLog(optModule = "拆组包配置", optType = "修改", description = "修改拆组包配置信息")
	public String saveEdit(
			@RequestParam("file1") MultipartFile file1,
			@RequestParam("file2") MultipartFile file2,
			@RequestParam("id") String id,
			@RequestParam("serviceId") String serviceId,
			@RequestParam("type") String type,
			@RequestParam("model") String model,
			@RequestParam("versionNo") String versionNo,
			@RequestParam("systemId") String systemId,
			HttpServletRequest request){
		try {
			CPConfig cpConfig = cpConfigService.getById(id);
			// Holds the paths the record had before this edit, collected only when new files
			// replace them.
			HashSet<String> oldPaths = new HashSet<String>();
			if(file1 != null && file2 != null){
				String fileName1 = baseName(file1.getOriginalFilename());
				String fileName2 = baseName(file2.getOriginalFilename());
				if(fileName1 != null && !"".equals(fileName1) 
						&& fileName2 != null && !"".equals(fileName2)){
					cpConfig.setFileName(fileName1+"<br/>"+fileName2);
					String context1 = new String(file1.getBytes(), "UTF-8");
					String context2 = new String(file2.getBytes(), "UTF-8");
					oldPaths.add(cpConfig.getFilePath());
					oldPaths.add(cpConfig.getFilePath2());
					// The folder follows the submitted type, so switching type with new uploads
					// puts the nodes in the other folder, while switching type without new files
					// leaves the old paths in place.
					if ("consumer".equalsIgnoreCase(type)) {
						EscPublish.publishData("/metadata/consumer/" + fileName1, context1);
						EscPublish.publishData("/metadata/consumer/" + fileName2, context2);
						cpConfig.setFilePath("/metadata/consumer/" + fileName1);
						cpConfig.setFilePath2("/metadata/consumer/" + fileName2);
					} else {
						EscPublish.publishData("/metadata/provider/" + fileName1, context1);
						EscPublish.publishData("/metadata/provider/" + fileName2, context2);
						cpConfig.setFilePath("/metadata/provider/" + fileName1);
						cpConfig.setFilePath2("/metadata/provider/" + fileName2);
					}
				}
			}
			cpConfig.setServiceId(serviceId);
			cpConfig.setType(type);
			cpConfig.setServiceId(serviceId);
			cpConfig.setModel(model);
			cpConfig.setOptDate(DateUtils.format(new Date()));
			cpConfig.setVersionNo(versionNo);
			cpConfig.setSystemId(systemId);
			// A record still at "0" stays there, while one in any other status becomes "2", the
			// status updateconfig looks for.
			String status = cpConfig.getStatus();
			if("0".equals(status)){
				cpConfig.setStatus("0");
			}else{
				cpConfig.setStatus("2");
			}
			cpConfigService.save(cpConfig);
			// The old files no longer used are deleted only once the new ones are published and saved.
			oldPaths.remove(cpConfig.getFilePath());
			oldPaths.remove(cpConfig.getFilePath2());
			for(String oldPath : oldPaths){
				EscPublish.delete(oldPath);
			}
		} catch (Exception e) {
			log.error("保存文件失败，出现异常：" + e.getMessage());
			return "exception";
		}
		return "forward:/jsp/cpconfig/cpconfigList.jsp";
	}
	
	/**
	 * Streams the first file's node as an attachment and returns null because the body is written
	 * straight to the response. An unknown id writes nothing, and a failed read sends an empty
	 * body.
	 */
	@RequestMapping("download")
	@SystemControllerLog(optModule = "拆组包配置", optType = "下载一", description = "下载拆组包配置信息")
	public ResponseEntity<byte[]> download(HttpServletResponse res,String id,String type) throws IOException {
		CPConfig fm = cpConfigService.findUniqueBy("id", id);
		if(fm != null){
			String filepath = fm.getFilePath();
			String context = "";
			String name = "";
			try{
				// For /metadata/provider/a.xml the download name is a.xml; a null path throws here
				// and is caught, leaving the name empty.
				name = filepath.substring(filepath.lastIndexOf("/")+1);
				context = (String)TerminalListener.getClient().getClient().readData(filepath);
			}catch(Exception e){
				log.error(e);
				context = "";
			}
			// URL-encoding keeps non-ASCII names legal in the header; spaces become plus signs.
			String fileName = URLEncoder.encode(name,"UTF-8");
			OutputStream os = res.getOutputStream();
			try {
				// reset clears any earlier headers or buffered output before the attachment
				// headers are set.
				res.reset();
				res.setHeader("Content-Disposition", "attachment; filename=" + fileName);
				res.setContentType("application/octet-stream");
				
				os.write(context.getBytes("UTF-8"));
				os.flush();
			} finally {
				if (os != null) {
					os.close();
				}
			}
		} 
		return null;
	}
	
	/**
	 * Same flow as download, but for filePath2, the second file of the pair.
	 */
	@RequestMapping("download2")
	@SystemControllerLog(optModule = "拆组包配置", optType = "下载二", description = "下载拆组包配置信息")
	public ResponseEntity<byte[]> download2(HttpServletResponse res,String id) throws IOException {
		CPConfig fm = cpConfigService.findUniqueBy("id", id);
		if(fm != null){
			String filepath = fm.getFilePath2();
			String context = "";
			String name = "";
			try{
				name = filepath.substring(filepath.lastIndexOf("/")+1);
				context = (String)TerminalListener.getClient().getClient().readData(filepath);
			}catch(Exception e){
				log.error(e);
				context = "";
			}
			String fileName = URLEncoder.encode(name,"UTF-8");
			OutputStream os = res.getOutputStream();
			try {
				res.reset();
				res.setHeader("Content-Disposition", "attachment; filename=" + fileName);
				res.setContentType("application/octet-stream");
				
				os.write(context.getBytes("UTF-8"));
				os.flush();
			} finally {
				if (os != null) {
					os.close();
				}
			}
		} 
		return null;
	}
	
	/**
	 * A failed node delete is only logged, so the record is removed even when a published node
	 * could not be.
	 */
	@RequestMapping("delete")
	@SystemControllerLog(optModule = "拆组包配置", optType = "删除", description = "删除拆组包配置信息")
	@ResponseBody
	public boolean delete(String id){
		CPConfig cpconfig = cpConfigService.getById(id);
		String filepath = cpconfig.getFilePath();
		if(filepath != null){
			try{
				EscPublish.delete(filepath);
			}catch(Exception e){
				log.error(e);
			}
		}
		filepath = cpconfig.getFilePath2();
		if(filepath != null){
			try{
				EscPublish.delete(filepath);
			}catch(Exception e){
				log.error(e);
			}
		}
		cpConfigService.delete(cpconfig);
		return true;
	}
	
	/**
	 * Takes ids as a comma-separated list and sends only records in status "2". A record with no
	 * matching issued entries keeps its status, because the status is set inside the terminal
	 * loop.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/updateconfig",headers="Accept=application/json")
	@SystemControllerLog(optModule = "拆组包配置", optType = "更新", description = "更新拆组包配置信息")
	@ResponseBody
	public Map<String, String> updateconfig(String ids){
		Map<String, String> resultMap = new HashMap<String, String>();
		HashSet<String> pterminalSet = new HashSet<String>();
		HashSet<String> cterminalSet = new HashSet<String>();
		HashSet<String> pcpfile = new HashSet<String>();
		HashSet<String> ccpfile = new HashSet<String>();
		for(String id:ids.split(",")){
			CPConfig cpconfig = cpConfigService.getById(id);
			String versionNo = cpconfig.getVersionNo();
			String serviceId = cpconfig.getServiceId();
			if("2".equals(cpconfig.getStatus())){
				Map<String,String> issuedMap = new HashMap<String, String>();
				issuedMap.put("versionNo", versionNo);
				// The issued lookup matches on version, service id as typeValue, and system. The
				// type is serviceauth only when the record type is exactly "consumer", otherwise
				// servicereg.
				issuedMap.put("typeValue", serviceId);
				issuedMap.put("systemId", cpconfig.getSystemId());
				if("consumer".equals(cpconfig.getType())){
					issuedMap.put("type", "serviceauth");
				}else{
					issuedMap.put("type", "servicereg");
				}
				List<IssuedInfo> issuedList = issuedInfoService.findBy(issuedMap);
				
				String context = "";
				for(IssuedInfo info:issuedList){
					String tmlId = info.getTerminalId();
					TerminalUri uri = new TerminalUri(tmlId);
					// Any type other than exactly "provider" takes the consumer branch, writing
					// under the terminal's metadata path plus /consumer/.
					if("provider".equals(cpconfig.getType())){
						pterminalSet.add(tmlId);
						String filepath = cpconfig.getFilePath();
						if(filepath != null && !"".equals(filepath)){
							try{
								// A failed read is rethrown and ends the whole request. Files
								// already published and statuses already merged for earlier ids
								// stay as they are, and no terminal is notified.
								context = (String) TerminalListener.getClient().getClient().readData(filepath);
							}catch(Exception e){
								log.error(e);
								throw e;
							}
							// Each file is written under the terminal's own metadata path with the
							// same name, e.g. a.xml goes to <metaDataUri>/provider/a.xml, and the
							// name is collected for the summary.
							String filename = filepath.substring(filepath.lastIndexOf("/")+1);
							EscPublish.publishData(uri.getMetaDataUri()+"/provider/"+filename, context);
							pcpfile.add(filename);
						}
						filepath = cpconfig.getFilePath2();
						if(filepath != null && !"".equals(filepath)){
							try{
								context = (String) TerminalListener.getClient().getClient().readData(filepath);
							}catch(Exception e){
								log.error(e);
								throw e;
							}
							String filename = filepath.substring(filepath.lastIndexOf("/")+1);
							EscPublish.publishData(uri.getMetaDataUri()+"/provider/"+filename, context);
							pcpfile.add(filename);
						}
						// Merged once per terminal, so a record with three issued entries is
						// merged three times with the same status.
						cpconfig.setStatus("1");
						cpConfigService.merge(cpconfig);
					}else{
						cterminalSet.add(tmlId);
						String filepath = cpconfig.getFilePath();
						if(filepath != null && !"".equals(filepath)){
							try{
								context = (String) TerminalListener.getClient().getClient().readData(filepath);
							}catch(Exception e){
								log.error(e);
								throw e;
							}
							String filename = filepath.substring(filepath.lastIndexOf("/")+1);
							EscPublish.publishData(uri.getMetaDataUri()+"/consumer/"+filename, context);
							ccpfile.add(filename);
						}
						filepath = cpconfig.getFilePath2();
						
						if(filepath != null && !"".equals(filepath)){
							try{
								context = (String) TerminalListener.getClient().getClient().readData(filepath);
							}catch(Exception e){
								log.error(e);
								throw e;
							}
							String filename = filepath.substring(filepath.lastIndexOf("/")+1);
							EscPublish.publishData(uri.getMetaDataUri()+"/consumer/"+filename, context);
							ccpfile.add(filename);
						}
						cpconfig.setStatus("1");
						cpConfigService.merge(cpconfig);
					}
				}
			}
		}
		// The terminals mirror the files of their nodes when notified.
		HashSet<String> notifySet = new HashSet<String>(pterminalSet);
		// Taking the union notifies a terminal that received both provider and consumer files only
		// once.
		notifySet.addAll(cterminalSet);
		for(String tmlId : notifySet){
			ConfigNotify.doNotifyTerminalUri(tmlId);
		}
		StringBuffer msg = new StringBuffer(); 
		msg.append("更新完成。。。<br/>");
		// E.g. provider terminals t1 and t2 give "t1,t2(2)"; the order follows HashSet iteration
		// and is not fixed.
		msg.append("P端共有"+terminalSet(pterminalSet)+"("+pterminalSet.size()+")个终端更新<br/>");
		if(pterminalSet.size()>0){
			msg.append("更新了拆组包文件[" + configSet(pcpfile) + "]<br/>");
		}
		msg.append("C端共有"+terminalSet(cterminalSet)+"("+cterminalSet.size()+")个终端更新<br/>");
		if(cterminalSet.size()>0){
			msg.append("更新了拆组包文件[" + configSet(ccpfile) + "]<br/>");
		}
		resultMap.put("result", "true");
		resultMap.put("msg", msg.toString());
		return resultMap;
	}
	
	/**
	 * Strips everything up to the last slash or backslash. With neither present, both lastIndexOf
	 * calls give -1 and the whole name is kept. "dir/../b.xml" gives "b.xml", while a bare "." or
	 * ".." throws IllegalArgumentException, which the save handlers catch and turn into the
	 * exception view.
	 */
	private static String baseName(String name){
		if(name == null){
			return null;
		}
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if(".".equals(base) || "..".equals(base)){
			throw new IllegalArgumentException("Invalid file name: " + name);
		}
		return base;
	}
	
	/**
	 * Joins file names with a comma and an HTML break; an empty set yields an empty string.
	 */
	private String configSet(HashSet<String> fileSet){
		String result = "";
		for(String fileName:fileSet){
			if(!"".equals(result)){
				result += ",<br/>";
			}
			result += fileName;
		}
		return result;
	}
	
	/**
	 * Joins terminal ids with commas only, e.g. {t1} gives "t1" and an empty set gives "".
	 */
	private String terminalSet(HashSet<String> terminalSet){
		String result = "";
		for(String tmnl:terminalSet){
			if(!"".equals(result)){
				result += ",";
			}
			result += tmnl;
		}
		return result;
	}

	/**
	 * Writes the content as text/xml straight to the response and returns null, so no view is
	 * rendered. readFileContent gets true here and false in preview2, and a write failure is only
	 * printed.
	 */
	@RequestMapping("preview")
	@SystemControllerLog(optModule = "拆组包配置", optType = "预览一", description = "预览拆组包配置信息")
	public String preview(String id,HttpServletResponse response) {
		String content = cpConfigService.readFileContent(id,true); 
		response.setContentType("text/xml; charset=UTF-8");  
		try {
			PrintWriter out = response.getWriter();
			out.print(content);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}  
		return null;
	}
	
	@RequestMapping("preview2")
	@SystemControllerLog(optModule = "拆组包配置", optType = "预览二", description = "预览拆组包配置信息")
	public String preview2(String id,HttpServletResponse response){
		String content = cpConfigService.readFileContent(id,false);
		response.setContentType("text/xml; charset=UTF-8");
		try {
			PrintWriter out = response.getWriter();
			out.print(content);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Both keys default to empty strings; systemId comes from the first service definition found
	 * for the id.
	 */
	@RequestMapping("getServiceInfo")
	@ResponseBody
	public Map<String, String>  getServiceInfo(String serviceId){
		Map<String, String> resMap = new HashMap<String, String>();
		resMap.put("systemId", "");
		resMap.put("packageType", "");
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("serviceId", serviceId);
		List<ServiceDefinition> deList = serviceDefinitionServiceImpl.findBy(reqMap);
		if(deList != null && !deList.isEmpty()){
			resMap.put("systemId", deList.get(0).getSystemId());
		}
		// The map already holds serviceId, so adding type limits the CPConfig lookup to that
		// service's provider records; packageType is the model of the first one.
		reqMap.put("type", "provider");
		List<CPConfig> cpList = cpConfigService.findBy(reqMap);
		if(cpList != null && !cpList.isEmpty()){
			resMap.put("packageType", cpList.get(0).getModel());
		}
		return resMap;
	}

	

}
