/*
 * Describes a channel address: JNDI context factory, provider URL, queue connection factory, queue
 * name, service name, delivery mode, session count, location dependence and batch flag. Each
 * String constant holds the text name of one of these properties. The interface extends Cloneable
 * but declares no clone method.
 */
package com.renribex.interfaces.esb;

public interface IAddress extends Cloneable {

	public static final String ADR_JNDI = "JNDIContextFactory";
	public static final String ADR_URL = "ProviderURL";
	public static final String ADR_CONN = "QueueConnectionFactory";
	public static final String ADR_QUEUE = "QueueName";
	public static final String SERVICENAME = "ServiceName";
	public static final String DELIVERY_MODE = "DeliveryMode";
	public static final String SESSIONCOUNT = "SessionCount";
	public static final String LOCATIONDEPEND = "LocationDepend";

	public static final String BATCH_MESSAGE = "isBatchMessage";

	public String getID();

	/*
	 * 获取jndi
	 */
	public String getJNDIContextFactory();

	/*
	 * 获取jndi 的url地址
	 */
	public String getProviderURL();

	/*
	 * 获取连接工厂
	 */
	public String getQueueConnectionFactory();

	/*
	 * 获取名称
	 */
	public String getQueueName();

	/*
	 * 获取服务名称
	 */
	public String getServiceName();

	/*
	 * 是否批量消息
	 */
	public boolean isBatchMessage();

	/**
	 * 收发交易传输模式
	 */
	public String getDeliveryMode();

	/**
	 * 收交易线程池个数
	 */
	public int getSessionCount();

	/**
	 * 是否依赖地区属性
	 */
	public boolean isLocationDepend();

	/**
	 * The only setter here; every other property is read-only through this interface.
	 */
	public void setID(String id);

	/**
	 * 显示字符
	 */
	public String valueOfString();

}
