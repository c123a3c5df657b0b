/*
 * Serves the web pages that manage terminal software versions: it lists and filters version
 * records, uploads version zips to a dated folder, deletes versions from terminals, disk and
 * database, and pushes versions to terminals. A version record ties together its stored file path,
 * name, version number, system id and upload time. The three push endpoints stream the zip over
 * TCP to each terminal's version port, then upsert an issued record. Those records, matched by
 * version id, type "version" and terminal, are what the listing and delete paths read back.
 * Backup, update and restore reach each terminal's agent port over JMX instead.
 */
package com.dc.esc.controller;

import com.dc.esc.agent.manager.jmx.remote.AgentManagerProxy;
import com.dc.esc.agent.manager.jmx.remote.VersionManagerProxy;
import com.dc.esc.agent.manager.jmx.remote.VersionManagerProxy.TCPVersionConnector;
import com.dc.esc.agent.manager.jmx.remote.VersionManagerProxy.VersionZip;
import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.IssuedInfo;
import com.dc.esc.entity.TerminalInfo;
import com.dc.esc.entity.Version;
import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.jmx.client.VersionProxy;
import com.dc.esc.service.impl.IssuedInfoServiceImpl;
import com.dc.esc.service.impl.TerminalInfoServiceImpl;
import com.dc.esc.service.impl.VersionServiceImpl;
import com.dc.esc.util.DateUtils;
import com.dc.esc.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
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
@RequestMapping("/version")
public class VersionController {
	
	/**
	 * Built from getClass(), so log lines carry the runtime class name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());
	
	@Autowired
	VersionServiceImpl versionService;
	
	@Autowired
	TerminalInfoServiceImpl terminalInfoService;
	
	@Autowired
	IssuedInfoServiceImpl issuedInfoService;
	
	/**
	 * Answers a paged grid request; "page" is the page number, "rows" the page size, and any
	 * filter sent as null or empty is left out of the query.
	 */
	@RequestMapping(value = "/getAll", method = RequestMethod.POST, headers = "Accept=application/json")
	@ResponseBody
	public Map<String, Object> getAll(@RequestParam("page") int pageNo, @RequestParam("rows") int rowCount,
			@RequestParam("verName") String verName , @RequestParam("verNo") String verNo, @RequestParam("sysName") String sysName, 
			@RequestParam("startDate") String startDate, @RequestParam("endDate") String endDate){
		
		// The constant "1=1" lets every optional filter be appended with a leading " and" whatever
		// came before it.
		String hql = "FROM Version t WHERE 1=1";
		
		// Conditions are added in the same order as their "?" markers, so the list lines up with
		// the positional parameters; both date filters use the key verTime.
		List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
		SearchCondition search;
		
		if(verName != null && !"".equals(verName)){
			hql += " and verName like ?";
			// Substring match: verName "v1" becomes the pattern "%v1%".
			search = new SearchCondition("verName", "%" + verName + "%" );
			searchConds.add(search);
		}
		
		if(verNo != null && !"".equals(verNo)){
			hql += " and verNo like ?";
			search = new SearchCondition("verNo", "%" + verNo + "%");
			searchConds.add(search);
		}
		
		if(sysName != null && !"".equals(sysName)){
			hql += " and systemId = ? ";
			search = new SearchCondition("systemId", sysName);
			searchConds.add(search);
		}
		
		if(startDate != null && !"".equals(startDate)){
			hql += " and verTime >= ? ";
			search = new SearchCondition("verTime", startDate);
			searchConds.add(search);
		}
		
		if(endDate != null && !"".equals(endDate)){
			hql += " and verTime <= ? ";
			// The time is appended so records from anywhere within the end day still pass the "<="
			// test.
			search = new SearchCondition("verTime", endDate + " 23:59:59");
			searchConds.add(search);
		}
		
		// The same query and conditions are used first to size the page and count matches, then to
		// fetch the rows, so both calls must get identical arguments.
		Page page = versionService.findPage(hql, rowCount, searchConds);
				
		page.setPage(pageNo);
		
		List<Version> rows = versionService.findBy(hql, page, searchConds);
		
		Map<String, Object> result = new HashMap<String, Object>();
		// total is the count of all matches, not just the rows on this page.
		result.put("total", page.getResultCount());
		result.put("rows", rows);

		return result;
	}
	
	/**
	 * Saves an uploaded version file and its record, then always forwards back to the manager
	 * page; a failure is only logged, so the caller sees no error.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule = "版本管理", optType = "添加", description = "添加终端版本" )
	public String add(Version verInfo, @RequestParam("versionFile") MultipartFile file, HttpServletRequest request){
		// getName drops any directory part the browser sent, leaving only the base file name.
		String fileName = FilenameUtils.getName(file.getOriginalFilename());
		long fileSize = file.getSize();
		
		verInfo.setVerName(fileName);
		// The size is passed as decimal text of the byte count.
		verInfo.setVersionSize(Utils.byte2MGT(fileSize + ""));
		
		try {
			
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
			
			// One folder per upload day, named by the yyyyMMdd pattern.
			String subPath = "/data/terminalVersionUpload/" + dateformat.format(new Date());
			
			// The folder is placed two levels above the real path of the requested URI, under the
			// web application's directory.
			String path = new File(request.getRealPath(request.getRequestURI())).getParentFile().getParent() + subPath;
			
			// The stored path is built by string joining, and it is what later endpoints read to
			// locate, push and delete the file.
			verInfo.setVersionPath(path + "/" + fileName);

			//如果文件夹不存在则创建    
			File destFile = new File(path, fileName); 
			// Compares the canonical target directory with the canonical parent of the
			// destination, so a file name whose path resolves outside the dated upload folder is
			// rejected before anything is written. Versions are zips: any other name (a page the
			// container would run, for one) is rejected too, as the folder lies under the web root.
			if(!"zip".equalsIgnoreCase(FilenameUtils.getExtension(fileName)) || !new File(path).getCanonicalFile().equals(destFile.getCanonicalFile().getParentFile())){
				throw new IOException("文件名无效：" + fileName);
			}
			// mkdirs also creates any missing parent folders of the dated directory.
			if(!destFile.getParentFile().exists()){           
				destFile.getParentFile().mkdirs();
			}
			file.transferTo(destFile);
			// The record is saved only after transferTo succeeds, so a failed write leaves no
			// record pointing at a missing file.
			verInfo.setVerTime(DateUtils.format(new Date()));
			versionService.save(verInfo);
		} catch (Exception e) {
			log.error("保存版本文件失败，出现异常：" + e.getMessage());
		}
		return "forward:/jsp/versionManager/versionManager.jsp";
	}
	
	/**
	 * Returns {"result":"ok"} when no terminal currently runs any of the given versions, otherwise
	 * {"result":"ver"}.
	 */
	@RequestMapping(value = "/checkVersion", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule = "版本管理", optType = "查询版本是否使用", description = "查询版本是否使用" )
	@ResponseBody
	public String checkVersion(String versionIds ){
		String result = "";
		String[] idList = versionIds.split(",");
		
		int n = 0;
		
		// The count runs over all given ids together, so a single version in use blocks the whole
		// set.
		for(String versionId : idList){
			Version ver = versionService.getById(versionId);
			String sysId = ver.getSystemId();
			String verNo = ver.getVerNo();
			// Only terminals of the version's own system are checked, matching on the version
			// number string.
			List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalSystem", sysId);
			for(TerminalInfo tinfo : terminalInfos){
				String tVerno = tinfo.getUseVersionNo();//终端当前使用版本号
				if(tVerno != null && tVerno.equals(verNo)){
					n++;
				}
			}
		}
		if(n == 0){
			result = "ok";//可删除
		}else{
			result = "ver";//版本正在被使用，不能删除
		}
		return "{\"result\":\"" + result  + "\"}";
	}
	
	/**
	 * For each comma-separated id, removes the version from terminals it was issued to, then its
	 * file, then its record.
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule = "版本管理", optType = "删除", description = "删除终端版本" )
	@ResponseBody
	public boolean delete(String versionIds){
		String[] idList = versionIds.split(",");
		
		for(String versionId : idList){
			Version ver = versionService.getById(versionId);
			//检查是否下发，若已下发，先删除终端已下发版本文件
			Map<String, String> reqMap = new HashMap<String, String>();
			// The lookup also matches the version's upload time, so only records written for this
			// upload count as issued.
			reqMap.put("typeValue", ver.getId());
			reqMap.put("type", "version");
			reqMap.put("times", ver.getVerTime());
			List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
			
			if(lists != null && lists.size() > 0){
				for(IssuedInfo issued : lists){
					//删除终端版本文件
					List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalId", issued.getTerminalId());
					for(TerminalInfo tinfo : terminalInfos){
						String jmxURL = Utils.convertJmxUrl(tinfo.getTerminalAddress(), tinfo.getTerminalPort());
						//创建连接器
						VersionProxy proxy = new VersionProxy(jmxURL);
						// The terminal is asked to drop the version by name and number over JMX.
						RetStatus ret = proxy.deleteVersion(ver.getVerName(), ver.getVerNo());
						if(!ret.isSuccessful()){
							log.error("jmx版本删除失败:"+ ret + "==>" + ret.getException());
							// Returning here leaves any ids handled earlier already deleted, while
							// this version's file and record are kept so it can be tried again.
							return false;
						}
					}
				}
			}
			
			String verPath = ver.getVersionPath();
			if(verPath != null && !"".equals(verPath)){
				File file = new File(verPath);
				// A missing file is not an error; only a failed delete of an existing file stops
				// the loop.
				if(file.exists()){
					boolean deleted = file.delete();
					if(!deleted){
						log.error("版本删除失败！文件：" + verPath);
						return false;
					}
				}
			}
			// The record goes last, after both the remote copies and the local file are gone.
			versionService.delete(ver);
		}
		return true;
	}
	
	/**查询终端版本信息*/
	@RequestMapping(value = "/editPage", method = RequestMethod.GET, headers = "Accept=application/json")
	public ModelAndView editPage(String versionId ){
		// The view name is relative, so it resolves against the view resolver's prefix.
		ModelAndView mv = new ModelAndView("../jsp/sysManager/versionManager" );
		Version versionInfo = versionService.getById(versionId);
		mv.addObject("entity", versionInfo);
		return mv;
	}
	
	/**下载终端版本*/
	@RequestMapping("download")
	@SystemControllerLog(optModule="版本管理",optType="下载",description="下载终端版本")
	public ResponseEntity<byte[]> download(HttpServletResponse res, String versionId) throws IOException {
		Version versionInfo = versionService.getById(versionId);
		if(versionInfo != null){
			File file = new File(versionInfo.getVersionPath());
			// The name is URL-encoded as UTF-8 so non-ASCII file names survive in the header.
			String fileName = URLEncoder.encode(versionInfo.getVerName(), "UTF-8");
			OutputStream os = res.getOutputStream();
			try {    
				// reset clears anything buffered before the headers are set.
				res.reset();   
				res.setHeader("Content-Disposition", "attachment; filename="+fileName);  
				res.setContentType("application/octet-stream");
				os.write(FileUtils.readFileToByteArray(file));
				os.flush();
			} finally {       
				if(os != null){           
					os.close();       
				} 
			} 
		}
		return null;
		
	}

	
	/**
	 * Builds combo-box entries for the terminals of the version's system, each marked as issued or
	 * not.
	 */
	@RequestMapping(value = "/issuedTerminal", method = RequestMethod.GET, headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> issuedTerminal(HttpServletRequest request ){
		
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		// A non-empty "query" parameter adds a leading "全部" entry whose id is empty, for use as an
		// "all" filter.
		if(request.getParameter("query") != null && !"".equals(request.getParameter("query"))){
			map.put("id", "");
			map.put("text", "全部");
			resList.add(map);
		}
		
		String versionId = request.getParameter("versionId");
		Version info = versionService.getById(versionId);
		
		// A version with no system id yields only the optional "全部" entry, or an empty list.
		if(info.getSystemId() == null || "".equals(info.getSystemId())){
			return resList;
		}else{
			List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalSystem", info.getSystemId());
			for(TerminalInfo tinfo : terminalInfos){
				
				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("typeValue", info.getId());
				reqMap.put("terminalId", tinfo.getTerminalId());
				reqMap.put("type", "version");
				reqMap.put("times", info.getVerTime());
				List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
				// The HTML markup in the text is rendered by the page, so not-yet-issued terminals
				// show in red.
				String text = "&nbsp;&nbsp;<font color='red'>[未下发]</font>";
				if(lists.size() > 0){
					text = "&nbsp;&nbsp;[已下发]";
				}	
				
				map = new HashMap<String, Object>();
				map.put("id", tinfo.getTerminalId());
				map.put("text", tinfo.getTerminalId() + text);
				resList.add(map);
			}
		}

		return resList;
	}
	
	/**
	 * Pushes a version to the given terminals and returns true even when some pushes fail;
	 * failures are only printed.
	 */
	@RequestMapping(value = "/issuedVersion", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule = "版本管理", optType = "下发", description = "下发版本到终端" )
	@ResponseBody
	public boolean issuedVersion(String ids, @RequestParam("versionId") String versionId){
		log.info("开始下发版本......");
		String[] idList = ids.split(",");
		
		Version info = versionService.getById(versionId);
		File file = new File(info.getVersionPath());
		String fileName = info.getVerName();
		// VersionZip receives the folder, the file name and the version number separately, so the
		// folder is taken from the stored full path.
		String path = file.getParentFile().getAbsolutePath();
		String version = info.getVerNo();
		
		for(String tmnlId : idList){
			TerminalInfo tinfo = terminalInfoService.getById(tmnlId);
			// The port is parsed outside the try, so a non-numeric port ends the whole request
			// with an exception instead of skipping that terminal.
			TCPVersionConnector connector = new TCPVersionConnector(tinfo.getTerminalAddress(), Integer.parseInt(tinfo.getVersionPort()));
			VersionZip versionZip = new VersionZip(path, fileName, version);
			try {
				VersionManagerProxy.downVersion(connector, versionZip);
				
				IssuedInfo issued = new IssuedInfo();
				issued.setTimes(info.getVerTime());
				issued.setType("version");
				issued.setTerminalId(tmnlId);
				issued.setTypeValue(info.getId());
				issued.setVersionNo(version);
				
				//检查终端是否已下发
				Map<String, String> reqMap = new HashMap<String, String>();
				// Matching on version id, terminal, type and number keeps one issued record per
				// combination: an existing one is merged under its id, otherwise a new one is
				// saved.
				reqMap.put("typeValue", info.getId());
				reqMap.put("terminalId", tmnlId);
				reqMap.put("type", "version");
				reqMap.put("versionNo", version);
				List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
				if(lists.size() == 0){
					//未下发过
					issuedInfoService.save(issued);
				}else{
					// Reusing the found id makes merge overwrite that record rather than add
					// another.
					issued.setId(lists.get(0).getId());
					issuedInfoService.merge(issued);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
		
	}
	
	@RequestMapping(value = "/issuedVersion_new", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule = "版本管理", optType = "下发", description = "下发版本到终端" )
	@ResponseBody
	public Map<String, Boolean> issuedVersion_new(String ids, @RequestParam("versionId") String versionId){
		log.info("开始下发版本......");
		String[] idList = ids.split(",");
		
		Version info = versionService.getById(versionId);
		File file = new File(info.getVersionPath());
		String fileName = info.getVerName();
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		String path = file.getParentFile().getAbsolutePath();
		String version = info.getVerNo();
		
		for(String tmnlId : idList){
			TerminalInfo tinfo = terminalInfoService.getById(tmnlId);
			TCPVersionConnector connector = new TCPVersionConnector(tinfo.getTerminalAddress(), Integer.parseInt(tinfo.getVersionPort()));
			VersionZip versionZip = new VersionZip(path, fileName, version);
			try {
				VersionManagerProxy.downVersion(connector, versionZip);
				
				IssuedInfo issued = new IssuedInfo();
				issued.setTimes(info.getVerTime());
				issued.setType("version");
				issued.setTerminalId(tmnlId);
				issued.setTypeValue(info.getId());
				issued.setVersionNo(version);
				
				//检查终端是否已下发
				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("typeValue", info.getId());
				reqMap.put("terminalId", tmnlId);
				reqMap.put("type", "version");
				reqMap.put("versionNo", version);
				List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
				if(lists.size() == 0){
					//未下发过
					issuedInfoService.save(issued);
				}else{
					issued.setId(lists.get(0).getId());
					issuedInfoService.merge(issued);
				} 
				// Set only after both the transfer and the record write have finished, so a record
				// failure also reports false.
				result.put(tmnlId, true);
				System.out.println(info.getId());
			} catch (Exception e) {
				result.put(tmnlId, false);
				System.out.println(info.getId());
			}
		}
		return result;
		
	}
	
	@RequestMapping(value = "/allIssuedVersion", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule = "版本管理", optType = "全部下发", description = "全部版本到终端" )
	@ResponseBody
	public boolean issuedVersion(@RequestParam("versionId") String versionId){
		log.info("全部版本开始下发......");			
		Version info = versionService.getById(versionId);
		File file = new File(info.getVersionPath());
		String fileName = info.getVerName();
		String path = file.getParentFile().getAbsolutePath();
		String version = info.getVerNo();
		
		List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalSystem", info.getSystemId());
		for(TerminalInfo tinfo : terminalInfos){
			TCPVersionConnector connector = new TCPVersionConnector(tinfo.getTerminalAddress(), Integer.parseInt(tinfo.getVersionPort()));
			VersionZip versionZip = new VersionZip(path, fileName, version);
			try {
				// A failed transfer is printed and the terminal skipped, so no record marks it as
				// issued.
				VersionManagerProxy.downVersion(connector, versionZip);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			
			//保存下发数据
			String tmnlId = tinfo.getTerminalId();
			IssuedInfo issued = new IssuedInfo();
			issued.setTimes(info.getVerTime());
			issued.setType("version");
			issued.setTerminalId(tmnlId);
			issued.setTypeValue(info.getId());
			issued.setVersionNo(version);
			
			//检查终端是否已下发
			Map<String, String> reqMap = new HashMap<String, String>();
			// Unlike the other push endpoints, the lookup omits versionNo, so any earlier record
			// for this version id and terminal is overwritten.
			reqMap.put("typeValue", info.getId());
			reqMap.put("terminalId", tmnlId);
			reqMap.put("type", "version");
			List<IssuedInfo> lists = issuedInfoService.findBy(reqMap);
			if(lists.size() == 0){
				//未下发过
				issuedInfoService.save(issued);
			}else{
				issued.setId(lists.get(0).getId());
				issuedInfoService.merge(issued);
			}
		}

		return true;
	}
	

	@RequestMapping(value = "/backupVersion", method = RequestMethod.POST, headers = "Accept=application/json")
	@SystemControllerLog(optModule = "版本管理", optType = "备份", description = "备份终端版本" )
	@ResponseBody
	public boolean backupVersion(String ids, @RequestParam("versionId") String versionId, @RequestParam("versionName") String versionName){
		
		String[] idList = ids.split(",");
		
		for(String tmnlId : idList){
			TerminalInfo info = terminalInfoService.getById(tmnlId);
			// Uses the agent port, not the version port used by the push endpoints.
			String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(), info.getAgentPort());
			try {
				AgentManagerProxy.backupVersion(jmxURL,versionName);
			} catch (Exception e) {
				log.error("版本备份失败:"+ e.getMessage());
				return false;
			}
		}
		return true;
		
	}
	
	
	@RequestMapping(value = "/updateVersion", method = RequestMethod.POST, headers = "Accept=application/json")
	@ResponseBody
	public boolean updateVersion(String ids, @RequestParam("versionId") String versionId){
		
		String[] idList = ids.split(",");
		
		// Same stop-at-first-failure rule as backupVersion. The agent knows the version by the
		// number its upload carried.
		for(String tmnlId : idList){
			TerminalInfo info = terminalInfoService.getById(tmnlId);
			String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(), info.getAgentPort());
			try {
				AgentManagerProxy.updateVersion(jmxURL,versionService.getById(versionId).getVerNo());
			} catch (Exception e) {
				log.error("版本备份失败:"+ e.getMessage());
				return false;
			}
		}
		return true;
		
	}
	
	@RequestMapping(value = "/restoreVersion", method = RequestMethod.POST, headers = "Accept=application/json")
	@ResponseBody
	public boolean restoreVersion(String ids, @RequestParam("versionId") String versionId){
		
		String[] idList = ids.split(",");
		
		for(String tmnlId : idList){
			TerminalInfo info = terminalInfoService.getById(tmnlId);
			String jmxURL = Utils.convertJmxUrl(info.getTerminalAddress(), info.getAgentPort());
			try {
				AgentManagerProxy.restoreVersion(jmxURL,versionService.getById(versionId).getVerName());
			} catch (Exception e) {
				log.error("版本回退失败:"+ e.getMessage());
				return false;
			}
		}
		return true;
		
	}
	
	/**
	 * Lists the terminals of a system as combo-box entries whose id and label are both the
	 * terminal id.
	 */
	@RequestMapping(value = "/systemTerminal", method = RequestMethod.GET, headers = "Accept=application/json")
	@ResponseBody
	public List<Map<String, Object>> systemTerminal(HttpServletRequest request ){
		
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		String systemId = request.getParameter("systemId");

		List<TerminalInfo> terminalInfos = terminalInfoService.findBy("terminalSystem", systemId);
		for(TerminalInfo tinfo : terminalInfos){
			
			map = new HashMap<String, Object>();
			map.put("id", tinfo.getTerminalId());
			map.put("text", tinfo.getTerminalId());
			resList.add(map);
		}

		return resList;
	}
	
	
}
