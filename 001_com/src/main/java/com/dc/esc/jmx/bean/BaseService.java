/*
 * add, update and start all go through deploy, which looks the id up in the config file, read anew
 * each time. delete and stop go through undeploy, which acts only on the service container. The
 * batch methods loop over single calls, and the all-variants take their names from the same file,
 * in document order.
 */
package com.dc.esc.jmx.bean;

import com.dc.esb.container.core.sclite.IBaseService;
import com.dc.esb.container.core.sclite.IService;
import com.dc.esb.container.sclite.ServiceContainer;
import com.dc.esc.client.terminal.Terminal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * The base services of common/baseService.xml, which the console publishes as
 * <composite><component name=".."><implementation.java class=".."/></component></composite>.
 * Starting (or adding) one deploys a new instance of its class, an IService, in the service
 * container under its name, started first when it is an IBaseService; stopping (or deleting) one
 * takes it out and stops it.
 */
public class BaseService implements BaseServiceMBean
{
	private static final Log log = LogFactory.getLog(BaseService.class);

	/**
	 * Config path fixed in the constructor.
	 */
	private String baseServiceConfig = null;

	public BaseService()
	{
		baseServiceConfig = getRootPath();
	}

	public String getRootPath()
	{

		String root = null;

		try
		{
			root = Terminal.getInstance().getConfigRoot();
		}
		catch (Exception e)
		{
			log.error(e, e);
			// Fallback relative to the working directory; a root of conf gives
			// conf/common/baseService.xml, always joined with '/'.
			root = "./configs";
		}

		return root + "/common/baseService.xml";
	}

	public RetStatus addBaseService(String id)
	{
		return deploy("addBaseService", id);
	}

	public RetStatus deleteBaseService(String id)
	{
		return undeploy("deleteBaseService", id);
	}

	public RetStatus updateBaseService(String id)
	{
		return deploy("updateBaseService", id);
	}

	public RetStatus startBaseService(String id)
	{
		return deploy("startBaseService", id);
	}

	public RetStatus stopBaseService(String id)
	{
		return undeploy("stopBaseService", id);
	}

	/**
	 * Stops at the first that fails and returns its status.
	 */
	public RetStatus startBaseServices(String[] id)
	{
		for (String one : id)
		{
			RetStatus r = startBaseService(one);
			if (!r.isSuccessful())
				return r;
		}
		return ok("startBaseServices");
	}

	/**
	 * Every id is tried; single results are dropped and the batch reports ok.
	 */
	public RetStatus stopBaseServices(String[] id)
	{
		for (String one : id)
		{
			stopBaseService(one);
		}
		return ok("stopBaseServices");
	}

	public RetStatus startAllBaseServices()
	{
		return startBaseServices(names());
	}

	public RetStatus stopAllBaseServices()
	{
		return stopBaseServices(names());
	}

	private RetStatus deploy(String function, String id)
	{
		RetStatus status = new RetStatus(BaseService.class + ":" + function);
		try
		{
			String impl = null;
			// The loop does not stop at a match, so with duplicate names the last component's
			// class is used; a component without a name throws and ends in the error status.
			for (Element e : components())
			{
				if (e.attributeValue("name").equals(id))
					impl = e.valueOf("implementation.java/@class").trim();
			}
			if (impl == null)
			{
				status.setErrorFlag("base service [" + id + "] is not in " + baseServiceConfig, null);
				return status;
			}
			// The class needs a public no-argument constructor; one that is not an IService fails
			// the cast and ends in the error status.
			IService service = (IService) Class.forName(impl).newInstance();
			// Starting before registering means a failed start leaves nothing in the container.
			if (service instanceof IBaseService)
				((IBaseService) service).start();
			ServiceContainer.getInstance().registerService(id, service);
			status.setSuccessFlag(function + " ok");
		}
		catch (Exception e)
		{
			log.error(e, e);
			status.setErrorFlag(function + " error", e);
		}
		return status;
	}

	private RetStatus undeploy(String function, String id)
	{
		// The service is fetched before removal so it can still be stopped. It is removed even
		// when stop then fails, and an unknown id or a plain IService returns ok.
		IService service = ServiceContainer.getInstance().getService(id);
		ServiceContainer.getInstance().removeService(id);
		if (service instanceof IBaseService)
		{
			try
			{
				((IBaseService) service).stop();
			}
			catch (Exception e)
			{
				log.error(e, e);
				RetStatus status = new RetStatus(BaseService.class + ":" + function);
				status.setErrorFlag(function + " error", e);
				return status;
			}
		}
		return ok(function);
	}

	private static RetStatus ok(String function)
	{
		RetStatus status = new RetStatus(BaseService.class + ":" + function);
		status.setSuccessFlag(function + " ok");
		return status;
	}

	@SuppressWarnings("unchecked")
	private List<Element> components()
	{
		Document doc = XmlTools.getDocument(new File(baseServiceConfig));
		// No document gives an empty list, so the all-variants do nothing and report ok.
		return doc == null ? new ArrayList<Element>() : doc.selectNodes("//component");
	}

	private String[] names()
	{
		List<String> names = new ArrayList<String>();
		for (Element e : components())
		{
			names.add(e.attributeValue("name"));
		}
		return names.toArray(new String[names.size()]);
	}

}
