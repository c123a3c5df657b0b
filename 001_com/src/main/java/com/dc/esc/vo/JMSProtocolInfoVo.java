/*
 * Carries JMS transport settings on top of the general protocol fields inherited from
 * ProtocolInfoVo, split into a request side and a response side that mirror each other field for
 * field. Every value, counts and timeout included, is held as a String with no parsing, defaults
 * or checks, so nulls and non-numeric text pass through unchanged to whoever reads them.
 */
package com.dc.esc.vo;

public class JMSProtocolInfoVo extends ProtocolInfoVo{

	 /**
	  * The fields carry no access modifier, so other classes in com.dc.esc.vo can read and write
	  * them directly without going through the setters below.
	  */
	 String requestJndiFactory;//请求 jndi工厂
	 String  requestJndiAddress;//请求 jndi地址
	 String requestJndiFactoryQueueName;//请求 jndi 工厂队列名称
	 String requestQueueName; //请求队列名称  
	 String poolActiveCount;//请求连接池最大数量
	 /**
	  * Nothing in this class interprets this value; it is held as plain text, like its
	  * response-side counterpart further down.
	  */
	 String propertiesHead;
	 String selector; //jms消息
	 String requestIsLocal;//本地传输
	 String responseJndiFactory ;//返回jndi 工厂
	 String responseJndiAddress; //返回jndi 地址
	 String responseJndiFactoryQueueName;//返回 jndi 工厂队列名称
	 String responseQueueName;//返回队列名称
	 String responsePoolActiveCount;//返回 连接池最大线程数
	 String responsePropertiesHead;
	 /**
	  * Response-side counterpart of requestIsLocal; the two flags are independent and nothing here
	  * ties their values together.
	  */
	 String responseIsLocal; 
	 /**
	  * A single timeout shared by both sides and kept as text; any conversion to a number, and
	  * handling of null or malformed input, falls to the caller.
	  */
	 String jmsTimeOut;
	/**
	 * Each getter and setter pair reads or replaces one field exactly as given, with no trimming
	 * or defaulting, so an unset field reads back as null.
	 */
	public String getRequestJndiFactory() {
		return requestJndiFactory;
	}
	public void setRequestJndiFactory(String requestJndiFactory) {
		this.requestJndiFactory = requestJndiFactory;
	}
	public String getRequestJndiAddress() {
		return requestJndiAddress;
	}
	public void setRequestJndiAddress(String requestJndiAddress) {
		this.requestJndiAddress = requestJndiAddress;
	}
	public String getRequestJndiFactoryQueueName() {
		return requestJndiFactoryQueueName;
	}
	public void setRequestJndiFactoryQueueName(String requestJndiFactoryQueueName) {
		this.requestJndiFactoryQueueName = requestJndiFactoryQueueName;
	}
	public String getRequestQueueName() {
		return requestQueueName;
	}
	public void setRequestQueueName(String requestQueueName) {
		this.requestQueueName = requestQueueName;
	}
	public String getPoolActiveCount() {
		return poolActiveCount;
	}
	public void setPoolActiveCount(String poolActiveCount) {
		this.poolActiveCount = poolActiveCount;
	}
	public String getPropertiesHead() {
		return propertiesHead;
	}
	public void setPropertiesHead(String propertiesHead) {
		this.propertiesHead = propertiesHead;
	}
	public String getSelector() {
		return selector;
	}
	public void setSelector(String selector) {
		this.selector = selector;
	}
	public String getResponseJndiFactory() {
		return responseJndiFactory;
	}
	public void setResponseJndiFactory(String responseJndiFactory) {
		this.responseJndiFactory = responseJndiFactory;
	}
	public String getResponseJndiAddress() {
		return responseJndiAddress;
	}
	public void setResponseJndiAddress(String responseJndiAddress) {
		this.responseJndiAddress = responseJndiAddress;
	}
	public String getResponseJndiFactoryQueueName() {
		return responseJndiFactoryQueueName;
	}
	public void setResponseJndiFactoryQueueName(String responseJndiFactoryQueueName) {
		this.responseJndiFactoryQueueName = responseJndiFactoryQueueName;
	}
	public String getResponseQueueName() {
		return responseQueueName;
	}
	public void setResponseQueueName(String responseQueueName) {
		this.responseQueueName = responseQueueName;
	}
	public String getResponsePoolActiveCount() {
		return responsePoolActiveCount;
	}
	public void setResponsePoolActiveCount(String responsePoolActiveCount) {
		this.responsePoolActiveCount = responsePoolActiveCount;
	}
	public String getResponsePropertiesHead() {
		return responsePropertiesHead;
	}
	public void setResponsePropertiesHead(String responsePropertiesHead) {
		this.responsePropertiesHead = responsePropertiesHead;
	}
	public String getRequestIsLocal() {
		return requestIsLocal;
	}
	public void setRequestIsLocal(String requestIsLocal) {
		this.requestIsLocal = requestIsLocal;
	}
	public String getResponseIsLocal() {
		return responseIsLocal;
	}
	public void setResponseIsLocal(String responseIsLocal) {
		this.responseIsLocal = responseIsLocal;
	}
	public String getJmsTimeOut() {
		return jmsTimeOut;
	}
	public void setJmsTimeOut(String jmsTimeOut) {
		this.jmsTimeOut = jmsTimeOut;
	}
	
	
	
	
}
