package com.dc.esc.jmx.bean;

import com.dc.esb.container.ContainerConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Its method signatures take no id, so they do not match BaseServiceMBean.
 */
public class BaseService implements BaseServiceMBean
{
	private static final Log log = LogFactory.getLog(BaseService.class);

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
			root = ContainerConfig.getInstance().getConfigRoot();
		}
		catch (Exception e)
		{
			log.error(e, e);
			// This fallback root differs from the "esc_conf" roots used in the other beans.
			root = "./configs";
		}

		return root + "/common/service.xml";
	}

	public RetStatus addBaseService()
	{
		return null;
	}

	public RetStatus deleteBaseService()
	{
		return null;
	}

	public RetStatus reloadBaseService()
	{
		return null;
	}

}
