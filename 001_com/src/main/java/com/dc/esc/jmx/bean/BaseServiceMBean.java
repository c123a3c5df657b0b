/*
 * JMX operations on the base services named in baseService.xml, one by one, by list or all at
 * once.
 */
package com.dc.esc.jmx.bean;

public interface BaseServiceMBean {

	/**
	 * id is the component's name attribute in that file.
	 */
	public abstract RetStatus addBaseService(String id);

	public abstract RetStatus deleteBaseService(String id);
	
	public abstract RetStatus updateBaseService(String id);
	
	/**
	 * 启动单个服务
	 * */
	public abstract RetStatus startBaseService(String id);
	/**
	 * 停止单个服务
	 * */
	public abstract RetStatus stopBaseService(String id);
	/**
	 * 启动多个服务，id集合
	 * */
	public abstract RetStatus startBaseServices(String[] id);
	/**
	 * 停止多个服务，id集合
	 * */
	public abstract RetStatus stopBaseServices(String[] id);
	/**
	 * 启动所有的服务
	 * */
	public abstract RetStatus startAllBaseServices();
	/**
	 * 停止所有的服务
	 * */
	public abstract RetStatus stopAllBaseServices();

}
