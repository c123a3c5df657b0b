package com.renribex.interfaces.esb;

import com.renribex.interfaces.esb.client.IServiceAddress;

import java.util.Map;

/**
 * Registry of service addresses keyed by service name.
 */
public interface IServices {

	/*
	 * 根据服务名称获取服务地址实体
	 */
	public IServiceAddress getIServiceAddress(String servicename);

	/**
	 * 加载服务名称和服务通道
	 * 
	 * @param servicename
	 * @param iserviceaddress
	 */
	public void addService(String servicename, IServiceAddress iserviceaddress);

	/**
	 * 是否包含服务名称
	 * 
	 * @param servicename
	 */
	public boolean contains(String servicename);

	/**
	 * 所有服务名称
	 */
	public Map<String, IServiceAddress> getAllService();

	/**
	 * 删除服务名称
	 * 
	 * @param servicename
	 */
	public void removeService(String servicename);
}
