package com.dc.esc.jmx.bean;

/**
 * 服务标识管理
 */
public interface ServiceIdentifyMBean
{
	/**
	 * 为服务添加标识
	 * @param id
	 * @return
	 */
	public RetStatus addIdentify(String id);
	
	/**
	 * 更新已经存在的标识
	 * @param id
	 * @return
	 */
	public RetStatus updateIdentify(String id);
	
	/**
	 * 删除已经存在的服务标识
	 * @param id
	 * @return
	 */
	public RetStatus deleteIdentify(String id);
	
	/**
	 * 删除已经存在的服务标识
	 * @param id
	 * @return
	 */
	public RetStatus removeIdentify(String id);
}
