package com.dc.esc.jmx.bean;

import com.dc.esc.client.factory.config.TerminalConfigFactory;
import com.dc.esc.client.terminal.Terminal;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 服务标识管理: the identifications this terminal applies as a consumer, one file per protocol,
 * consumer/identify/<protocol>.xml, which the console publishes as
 * <packageModes><packageMode id="protocol" type="..">..</packageMode></packageModes>. Each file
 * registered is kept by protocol until it is deleted.
 */
public class ServiceIdentify implements ServiceIdentifyMBean
{
	/**
	 * Keyed by protocol id. getIdentify reads it while JMX calls replace or remove entries.
	 */
	private static final ConcurrentHashMap<String, Element> identifies = new ConcurrentHashMap<String, Element>();

	public static String getRootPath()
	{
		return Terminal.getInstance().getConfigRoot() + "/consumer/identify";
	}

	/**
	 * The registered identifications of a protocol (the packageModes element), or null.
	 */
	public static Element getIdentify(String id)
	{
		return identifies.get(id);
	}

	public RetStatus addIdentify(String id)
	{
		return load("addIdentify", id);
	}

	public RetStatus updateIdentify(String id)
	{
		return load("updateIdentify", id);
	}

	/**
	 * The console calls this once it has published what is left of a protocol's identifications,
	 * so the file replaces what was registered.
	 */
	public RetStatus removeIdentify(String id)
	{
		return load("removeIdentify", id);
	}

	/**
	 * The console has taken the protocol's file away from ZooKeeper; the terminal's file and its
	 * identifications go too.
	 */
	public RetStatus deleteIdentify(String id)
	{
		// The identifications are dropped only once the file is gone. A failed delete therefore
		// leaves memory matching the file still on disk.
		RetStatus status = ServiceBean.deleteFile(new RetStatus(ServiceIdentify.class + ":deleteIdentify"), getRootPath(), id + ".xml");
		if (status.isSuccessful())
		{
			identifies.remove(id);
		}
		return status;
	}

	private RetStatus load(String function, String id)
	{
		RetStatus status = new RetStatus(ServiceIdentify.class + ":" + function);
		try
		{
			// The console publishes the file and calls at once: take it from ZooKeeper now.
			TerminalConfigFactory.refreshConfig();
			// The id becomes part of the path, so an id such as "../x" would name a file outside
			// the root.
			File f = new File(getRootPath(), id + ".xml");
			Document doc = ServiceBean.isInsideDir(new File(getRootPath()), f) ? XmlTools.getDocument(f) : null;
			// A file outside the root gets the same "not readable" error as a file that can't be
			// read. What was registered for the id stays as it was.
			if (doc == null)
			{
				status.setErrorFlag("load identify [" + id + "] error,file [" + f.getAbsolutePath() + "] is not readable", null);
				return status;
			}
			// Any earlier element of the same protocol is replaced; add, update and remove all end
			// here.
			identifies.put(id, doc.getRootElement());
			status.setSuccessFlag(function + " ok");
		}
		catch (Exception e)
		{
			status.setErrorFlag(function + " error", e);
		}
		return status;
	}
}
