package com.dc.esc.jmx.bean;

/**
 * 版本管理
 */
public interface VersionMBean
{
	/**
	 * 删除版本
	 * @param id
	 * @param version
	 * @return
	 */
	public RetStatus deleteVersion(String id, String version);
}
