package com.dc.esc.jmx.bean;

import com.dc.esb.container.protocol.ProtocolMappingManager;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.services.EscService;
import com.dc.esc.services.EscServiceFactory;
import com.dc.esc.services.EscServiceTools;
import com.renribex.impls.esb.ESBConfig;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;

/**
 * JMX management bean that hot-loads service definitions from the provider/services directory
 * under the terminal config root.
 */
public class ServiceBean extends XmlTools implements ServiceBeanMBean
{
	private final static Log log = LogFactory.getLog(ServiceBean.class);
	
	//服务配置文件目录
	private String serviceConfig = null;
	
	public ServiceBean()
	{
		super();
		serviceConfig = getRootPath();
	}
	
    /**
     * Falls back to "../esc_conf" when the terminal config root cannot be read, so the result
     * always ends in "/provider/services".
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
			//取得服务配置文件
			File f = new File(this.serviceConfig,  id + ".xml");
			// The id comes from a remote caller, so an id such as "../x" must not resolve to a
			// file outside the services directory. The check compares canonical paths.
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
			// A missing file is reported through the returned status rather than thrown, so the
			// caller sees the absolute path that was tried.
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
			status.setErrorFlag("start error", e);
			return status;
		}
			
		status.setSuccessFlag("start ok");
		return status;
	}
	
	/**
	 * Appending the separator stops a sibling directory with the same prefix from matching. For
	 * example, base "/a/services" must not accept "/a/services2/x.xml".
	 */
	private static boolean isInsideDir(File dir, File f) throws java.io.IOException
	{
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * The query, delete, start and stop operations below return null, and remote proxies pass that
	 * null on to their callers.
	 */
	@Override
	public RetStatus queryService(String id) {
		return null;
	}

	@Override
	public RetStatus queryAllService() {
		return null;
	}

	@Override
	public RetStatus deleteService(String id) {
		return null;
	}

	@Override
	public RetStatus startSevice(String id) {
		return null;
	}

	@Override
	public RetStatus stopService(String id) {
		return null;
	}
	
	/**
	 * load one service and register its protocol mapping
	 * @param id
	 * @param f
	 * @return
	 */
	public static String loadOneService(String id, File f)
	{
		
		// A null document is only logged here, and loading still continues from the file itself.
		Document doc = XmlTools.getDocument(f);
		if (doc == null)
		{
			log.error("load service ["+ id + "] failed, file:["
							+ f.getAbsolutePath() + "]");
		}
		
		EscService escService = EscServiceTools.loadServiceInfo(f);
		// Registering under an id that is already present replaces that entry in the factory, so
		// reloading a file updates the service.
		EscServiceFactory.getInstance().setService(escService.getServiceId(), escService);
		
		// The adapter is passed as both the second and the third argument.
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
		// listFiles returns null when the directory is missing or unreadable, and that case is
		// treated the same as an empty directory.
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
				try
				{
					String name = f.getName();
					// The id is the file name without its last extension, so "a.b.xml" gives the
					// id "a.b".
					String id = name.substring(0, name.lastIndexOf("."));
					
					loadOneService(id, f);
				}
				catch (Exception e)
				{
					// A failure in one file is logged, and the remaining files still load.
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
	
	@Override
	public RetStatus setServicePriority(String id, int priority) {
		return null;
	}
	
	@Override
	public RetStatus reloadServicePriority() {
		return null;
	}
	
	@Override
	public RetStatus deleteServiceDefinition(String id) {
		return null;
	}
	
	@Override
	public RetStatus deleteServiceCPconfig(String id) {
		return null;
	}
	
}
