/*
 * JMX operations the console calls on the terminal: reloads of flow, fault and metadata control,
 * package modes, service authorisation and the route load report.
 */
package com.dc.esc.jmx.bean;

public interface CommCmdMBean {

	public abstract RetStatus reloadFlowCtrl();

	public abstract RetStatus reloadFaultCtrl();

	/**
	 * CommCmd ignores id here; the whole preload file is fetched.
	 */
	public abstract RetStatus addPackageMode(String id);

	public abstract RetStatus reloadPackageMode(String id);

	/**
	 * In CommCmd this does nothing and returns an error status.
	 */
	public abstract RetStatus setStartLoad(String id);

	/**
	 * addServiceAuth 用于创建新的服务鉴权信息
	 * */
	public abstract RetStatus addServiceAuth(String id);

	/**
	 * updateServiceAuth 用于更新服务鉴权信息
	 * */
	public abstract RetStatus updateServiceAuth(String id);

	/**
	 * deleteServiceAuth 用于删除业务鉴权信息
	 * */
	public abstract RetStatus deleteServiceAuth(String id);

	/**
	 * getEscLoadInfo 用于获取调用路由服务的负载信息
	 *  */
	public abstract RetStatus getEscLoadInfo();
	
	
	/**
	 * 刷新元数据
	 * */
	public abstract RetStatus reloadMetadata();
	/**
	 *增加一个配置
	 * */
	public abstract RetStatus addMetadata(String param);
	/**
	 * 更新一个配置
	 * */
	public abstract RetStatus updateMetadata(String param);
	/**
	 * 删除一个配置信息
	 * */
	public abstract RetStatus deleteMetadata(String param);

}
