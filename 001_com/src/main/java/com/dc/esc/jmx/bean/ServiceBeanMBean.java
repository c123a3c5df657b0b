package com.dc.esc.jmx.bean;

/**
 * 服务的热加载和管理
 */
public interface ServiceBeanMBean
{
	/**
	 * 添加服务
	 * @param id
	 * @return
	 */
	public RetStatus addService(String id);
	
	/**
	 * 删除服务及监控
	 * @param id
	 * @return
	 */
	public RetStatus deleteService(String id);
	
	/**
	 * 停止服务(使服务不可用，包括通道上lb级及rmi级)
	 * @param id
	 * @return
	 */
	public RetStatus stopService(String id);
	
	/**
	 * 服务启动(与停止服务对应，包括通道上的lb级及rmi级)
	 * @param id
	 * @return
	 */
	public RetStatus startSevice(String id);
	
	/**
	 * 查询服务的服务定义、cp配置、监控表达式组等
	 * @param id
	 * @return
	 */
	public RetStatus queryService(String id);
	
	/**
	 * 查询所有服务的服务定义、cp配置、监控表达式组等
	 * @return
	 */
	public RetStatus queryAllService();
	
	/**
	 * 设置服务权重
	 * @param id
	 * @param priority 权重
	 * @return
	 */
	public RetStatus setServicePriority(String id, int priority);
	
	/**
	 * 重新加载服务权重
	 * @return
	 */
	public RetStatus reloadServicePriority();
	
	/**
	 * 删除服务定义
	 * @param id
	 * @return
	 */
	public RetStatus deleteServiceDefinition(String id);
	
	/**
	 * 删除服务Cp配置
	 * @param id
	 * @return
	 */
	public RetStatus deleteServiceCPconfig(String id);

	
}
