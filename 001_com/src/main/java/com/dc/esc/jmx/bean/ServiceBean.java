/*
 * Loads and manages a terminal's services, with one XML file per service under <config
 * root>/provider/services, through the operations of ServiceBeanMBean. addService and
 * loadAllService both go through loadOneService, which parses a file into an EscService, stores it
 * in EscServiceFactory and registers its protocol mapping. stopService and startSevice only remove
 * or re-add that mapping, while deleteService removes the file, the entry and the mapping. Results
 * come back in a RetStatus.
 */
package com.dc.esc.jmx.bean;

import com.dc.esb.container.protocol.ProtocolMappingManager;
import com.dc.esc.client.factory.EscFactory;
import com.dc.esc.client.factory.config.TerminalConfigFactory;
import com.dc.esc.client.terminal.CommUri;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.services.EscService;
import com.dc.esc.services.EscServiceFactory;
import com.dc.esc.services.EscServiceTools;
import com.renribex.impls.esb.ESBConfig;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;

public class ServiceBean extends XmlTools implements ServiceBeanMBean
{
	private final static Log log = LogFactory.getLog(ServiceBean.class);
	
	//服务配置文件目录
	private String serviceConfig = null;
	
	/**
	 * The directory is computed once here, so addService and deleteService keep using it even if
	 * the terminal's config root changes later.
	 */
	public ServiceBean()
	{
		super();
		serviceConfig = getRootPath();
	}
	
    /**
     * Example: config root /opt/esc_conf gives /opt/esc_conf/provider/services. If asking the
     * terminal fails, the error is logged and ../esc_conf is used, relative to the working
     * directory.
     */
    public static String getRootPath()
    {
        String root = null;
        try
        {
        	root = Terminal.getInstance().getConfigRoot();
        }
        catch (Exception e)
        {
            log.error(e, e);
            root = "../esc_conf";
        }
        return root + "/provider/services";
    }
	
	@Override
	public RetStatus addService(String id)
	{
		RetStatus status = new RetStatus(
				ServiceBean.class + ":addService");
		
		try
		{
			// The console publishes the file and calls at once: take it from ZooKeeper now.
			TerminalConfigFactory.refreshConfig();
			//取得服务配置文件
			File f = new File(this.serviceConfig,  id + ".xml");
			// This is checked before exists(), so no file outside the directory is probed: with
			// /c/services, id ../x resolves to /c/x.xml and is refused.
			if (!isInsideDir(new File(this.serviceConfig), f))
			{
				StringBuilder sb = new StringBuilder();
				sb.append("load service [").append(id)
					.append("] error,file [")
					.append(f.getAbsolutePath())
					.append("] is not in the service config directory");
				
				log.error(sb.toString());
				status.setErrorFlag(sb.toString(), null);
				return status;
			}
			if (f.exists())
			{
				loadOneService(id, f);
			}
			else
			{
				StringBuilder sb = new StringBuilder();
				sb.append("load service [").append(id)
					.append("] error,file [")
					.append(f.getAbsolutePath())
					.append("] is not exists");
				
				log.error(sb.toString());
				status.setErrorFlag(sb.toString(), null);
				return status;
			}
		}
		catch(Exception e)
		{
			// This also covers refreshConfig, the canonical-path lookup and loadOneService, whose
			// exceptions all end here as start error.
			status.setErrorFlag("start error", e);
			return status;
		}
			
		status.setSuccessFlag("start ok");
		return status;
	}
	
	/**
	 * Compares canonical paths, so '..' is resolved first. The appended separator stops a sibling
	 * from matching: /c/services2/a.xml passes a bare prefix test against /c/services but not one
	 * against /c/services/. getCanonicalPath may throw IOException, which callers turn into an
	 * error status.
	 */
	static boolean isInsideDir(File dir, File f) throws java.io.IOException
	{
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * The message is the loaded service's fields.
	 */
	@Override
	public RetStatus queryService(String id) {
		RetStatus status = new RetStatus(ServiceBean.class + ":queryService");
		// Only the in-memory factory is asked, so a file on disk that was never loaded reports as
		// not loaded.
		EscService service = EscServiceFactory.getInstance().getService(id);
		if (service == null) {
			status.setErrorFlag("service [" + id + "] is not loaded", null);
		} else {
			status.setSuccessFlag(service.toString());
		}
		return status;
	}

	/**
	 * One line per loaded service.
	 */
	@Override
	public RetStatus queryAllService() {
		RetStatus status = new RetStatus(ServiceBean.class + ":queryAllService");
		StringBuilder sb = new StringBuilder();
		// With nothing loaded this is still a success, with an empty message.
		for (EscService service : EscServiceFactory.getInstance().getServices()) {
			sb.append(service).append("\n");
		}
		status.setSuccessFlag(sb.toString());
		return status;
	}

	/**
	 * Drops the service from the factory and the protocol mapping and deletes its file, which the
	 * console has already taken out of ZooKeeper.
	 */
	@Override
	public RetStatus deleteService(String id) {
		// The file goes first: the entry and mapping are removed only when deleteFile succeeds,
		// which includes a file that is already gone. A refused or failed delete leaves the
		// service loaded and mapped.
		RetStatus status = deleteFile(new RetStatus(ServiceBean.class + ":deleteService"), this.serviceConfig, id + ".xml");
		if (status.isSuccessful()) {
			EscServiceFactory.removeService(id);
			ProtocolMappingManager.getInstance().deleteServiceMapping(id);
		}
		return status;
	}

	/**
	 * Maps a loaded service on its adapter again.
	 */
	@Override
	public RetStatus startSevice(String id) {
		RetStatus status = new RetStatus(ServiceBean.class + ":startSevice");
		EscService s = EscServiceFactory.getInstance().getService(id);
		if (s == null) {
			status.setErrorFlag("service [" + id + "] is not loaded", null);
			return status;
		}
		// Uses the EscService in memory, so edits to the file since loading take effect only
		// through addService.
		ProtocolMappingManager.getInstance().registerServiceMapping(id, s.getAdapter(), s.getAdapter(), s.getFlowName());
		status.setSuccessFlag("start ok");
		return status;
	}

	/**
	 * Takes a loaded service off its adapter; it stays loaded for startSevice.
	 */
	@Override
	public RetStatus stopService(String id) {
		RetStatus status = new RetStatus(ServiceBean.class + ":stopService");
		// An unknown id is reported here instead of reaching deleteServiceMapping.
		if (EscServiceFactory.getInstance().getService(id) == null) {
			status.setErrorFlag("service [" + id + "] is not loaded", null);
			return status;
		}
		ProtocolMappingManager.getInstance().deleteServiceMapping(id);
		status.setSuccessFlag("stop ok");
		return status;
	}

	/**
	 * Deletes dir/name. A file that is not there counts as deleted.
	 */
	static RetStatus deleteFile(RetStatus status, String dir, String name) {
		// Fills and returns the status passed in. An absent file skips delete() and counts as
		// success, and any exception, such as IOException from the directory check, becomes delete
		// error.
		try {
			File f = new File(dir, name);
			if (!isInsideDir(new File(dir), f)) {
				status.setErrorFlag("file [" + f.getAbsolutePath() + "] is not in " + dir, null);
			} else if (f.exists() && !f.delete()) {
				status.setErrorFlag("can not delete file [" + f.getAbsolutePath() + "]", null);
			} else {
				status.setSuccessFlag("delete ok");
			}
		} catch (Exception e) {
			status.setErrorFlag("delete error", e);
		}
		return status;
	}
	
	/**
	 * load one service and register its protocol mapping
	 * @param id
	 * @param f
	 * @return
	 */
	public static String loadOneService(String id, File f)
	{
		
		Document doc = XmlTools.getDocument(f);
		if (doc == null)
		{
			log.error("load service ["+ id + "] failed, file:["
							+ f.getAbsolutePath() + "]");
		}
		
		// The service is stored and mapped under the id read from the file, not the id argument,
		// which only feeds the log. Exceptions propagate to the caller.
		EscService escService = EscServiceTools.loadServiceInfo(f);
		EscServiceFactory.getInstance().setService(escService.getServiceId(), escService);
		
		ProtocolMappingManager.getInstance().registerServiceMapping(escService.getServiceId(), 
				escService.getAdapter(), escService.getAdapter(), escService.getFlowName());
		
		log.info("load one service [" + id + "] :" + escService.getAdapter());
		
		return "S";
	}
	
	/**
	 * 加载服务配置目录下的所有服务xml文件
	 */
	public static void loadAllService()
	{
		File dir = new File(ServiceBean.getRootPath());
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable directory and an empty array for an
		// empty one; both mean there is nothing to load.
		if (files == null || files.length <= 0)
		{
			return;
		}
	
		for (File f : files)
		{
			if (f.isDirectory())
			{
				continue;
			}
				
			if (f.getName().endsWith(".xml"))
			{
				// There is a try per file, so one bad file is logged and the rest still load.
				try
				{
					String name = f.getName();
					// The id is the name before its last dot: pay.xml gives pay and a.b.xml gives
					// a.b. The suffix test above is case-sensitive, so a.XML is skipped.
					String id = name.substring(0, name.lastIndexOf("."));
					
					loadOneService(id, f);
				}
				catch (Exception e)
				{
					log.error(e, e);
				}
			}
		}
	}
	
	public static void main(String[]  argv)
	{
		System.setProperty("com.dc.install_path",
				"E://MyEclipse//workspace//SmartTerminal/configs");
		
		ESBConfig.getConfig().getInstallRoot();
		ServiceBean sb = new ServiceBean();
		
		sb.addService("yyyy");
	}
	
	/**
	 * The terminal keeps no service priorities, so there is nothing to set.
	 */
	@Override
	public RetStatus setServicePriority(String id, int priority) {
		RetStatus status = new RetStatus(ServiceBean.class + ":setServicePriority");
		status.setErrorFlag("the terminal keeps no service priority to set", null);
		return status;
	}
	
	/**
	 * Pulls the priority file from ZooKeeper again.
	 */
	@Override
	public RetStatus reloadServicePriority() {
		RetStatus status = new RetStatus(ServiceBean.class + ":reloadServicePriority");
		try {
			EscFactory.refreshFile(CommUri.commPriorityCtrlUri, CommUri.commPriorityCtrlFile);
			status.setSuccessFlag("reload ok");
		} catch (Exception e) {
			status.setErrorFlag("reload error", e);
		}
		return status;
	}
	
	/**
	 * Deletes metadata/<id>, the service definition the console has taken out of ZooKeeper.
	 */
	@Override
	public RetStatus deleteServiceDefinition(String id) {
		// The metadata directory is read while the arguments are built, outside deleteFile's try,
		// so a failure there reaches the caller as an exception. No in-memory state changes.
		return deleteFile(new RetStatus(ServiceBean.class + ":deleteServiceDefinition"),
				Terminal.getInstance().getUri().getMetaDataFile(), xml(id));
	}
	
	/**
	 * Deletes metadata/provider/<id>, the pack file the console has taken out of ZooKeeper.
	 */
	@Override
	public RetStatus deleteServiceCPconfig(String id) {
		return deleteFile(new RetStatus(ServiceBean.class + ":deleteServiceCPconfig"),
				Terminal.getInstance().getUri().getMetaDataFile() + "/provider", xml(id));
	}

	/**
	 * The file the mirror keeps a node in: its name, with ".xml" added when missing.
	 */
	static String xml(String name) {
		// a gives a.xml, and a.xml stays as it is.
		return name.endsWith(".xml") ? name : name + ".xml";
	}
	
}
