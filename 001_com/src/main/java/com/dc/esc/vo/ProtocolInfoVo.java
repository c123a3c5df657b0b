/*
 * Holds the general settings of one protocol configuration as private String fields plus four
 * String arrays, which are read and written only through plain getters and setters. No parsing or
 * validation happens here, so numeric-looking values such as port, thread pool size and timeouts
 * stay text and may be null or malformed. JMSProtocolInfoVo extends this class to add JMS request
 * and response settings.
 */
package com.dc.esc.vo;

public class ProtocolInfoVo {

	private  String id;//id
	private  String protocolAccessType;//连接方式   
	private  String protocolName;// 协议的名称
	private String protocolMode;
	private  String protocolAddress;
	private String requestMode;
	private String readEncoding;
	private String startType;
	private String ip;
	/**
	 * Kept as text rather than a number; no range or format check happens here, so a caller
	 * connecting with it must parse it and handle null.
	 */
	private String port;
	private String threadPoolSize;
	private String  readTimeout;//业务调用超时时间
	/**
	 * Write-side counterpart of readTimeout, also kept as text; its accessors sit further down
	 * among the later fields.
	 */
	private String  writeTimeout;
	private String  requestFlow;
	private String contextType;
	private  String writeEncoding;
	private String  responseFlow;
	private String  connectMode;
	private String readPolicy;
	private String writePolicy;
	private String reqdataType;
	private String respdataType;
	private String respparseImplClass;
	private String reqparseImplClass;
	private String protocolTypeId;
	
	private  String clientProtocolId;
	private  String serverProtocolId;
	private String packageType;
	/**
	 * The response and request key and value arrays are paired by name only; nothing here keeps a
	 * key array and its value array the same length, so any index-by-index pairing is left to
	 * callers.
	 */
	private String reponseKey[];
	private String reponseValue[];
	
	private  String systemId;
	private String requestKey[];
	private String requestValue[]; 
	private String adapterFlowId;//适配器流程
	/**
	 * Kept as a plain string; no date format or parsing is applied here.
	 */
	private String lastTime;
	 /**
	  * Leaves every field null, including the four arrays, until setters fill them in; no
	  * constructor takes values.
	  */
	 public ProtocolInfoVo() {
		
	}
 
		
	public  String getId() {
		return id;
	}

	public  void setId(String id) {
		this.id = id;
	}

	public  String getProtocolAccessType() {
		return protocolAccessType;
	}

	public  void setProtocolAccessType(String protocolAccessType) {
		this.protocolAccessType = protocolAccessType;
	}

	public  String getProtocolName() {
		return protocolName;
	}

	public  void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}

	public String getProtocolMode() {
		return protocolMode;
	}

	public void setProtocolMode(String protocolMode) {
		this.protocolMode = protocolMode;
	}




	public String getProtocolAddress() {
		return protocolAddress;
	}




	public void setProtocolAddress(String protocolAddress) {
		this.protocolAddress = protocolAddress;
	}

	public String getRequestMode() {
		return requestMode;
	}

	public void setRequestMode(String requestMode) {
		this.requestMode = requestMode;
	}

	public String getReadEncoding() {
		return readEncoding;
	}

	public void setReadEncoding(String readEncoding) {
		this.readEncoding = readEncoding;
	}

	public String getStartType() {
		return startType;
	}

	public void setStartType(String startType) {
		this.startType = startType;
	}




	public String getIp() {
		return ip;
	}




	public void setIp(String ip) {
		this.ip = ip;
	}




	public String getPort() {
		return port;
	}




	public void setPort(String port) {
		this.port = port;
	}




	public String getThreadPoolSize() {
		return threadPoolSize;
	}




	public void setThreadPoolSize(String threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}




	/**
	 * Returns the raw text; converting it to a duration, and choosing its units, is up to the
	 * caller.
	 */
	public String getReadTimeout() {
		return readTimeout;
	}




	public void setReadTimeout(String readTimeout) {
		this.readTimeout = readTimeout;
	}




	public String getRequestFlow() {
		return requestFlow;
	}




	public void setRequestFlow(String requestFlow) {
		this.requestFlow = requestFlow;
	}




	public String getContextType() {
		return contextType;
	}




	public void setContextType(String contextType) {
		this.contextType = contextType;
	}




	public String getWriteEncoding() {
		return writeEncoding;
	}




	public void setWriteEncoding(String writeEncoding) {
		this.writeEncoding = writeEncoding;
	}




	public String getResponseFlow() {
		return responseFlow;
	}




	public void setResponseFlow(String responseFlow) {
		this.responseFlow = responseFlow;
	}




	public String getConnectMode() {
		return connectMode;
	}




	public void setConnectMode(String connectMode) {
		this.connectMode = connectMode;
	}




	public String getReadPolicy() {
		return readPolicy;
	}




	public void setReadPolicy(String readPolicy) {
		this.readPolicy = readPolicy;
	}




	public String getWritePolicy() {
		return writePolicy;
	}




	public void setWritePolicy(String writePolicy) {
		this.writePolicy = writePolicy;
	}




	public String getReqdataType() {
		return reqdataType;
	}




	public void setReqdataType(String reqdataType) {
		this.reqdataType = reqdataType;
	}




	public String getRespdataType() {
		return respdataType;
	}




	public void setRespdataType(String respdataType) {
		this.respdataType = respdataType;
	}




	public String getRespparseImplClass() {
		return respparseImplClass;
	}




	public void setRespparseImplClass(String respparseImplClass) {
		this.respparseImplClass = respparseImplClass;
	}




	public String getReqparseImplClass() {
		return reqparseImplClass;
	}




	public void setReqparseImplClass(String reqparseImplClass) {
		this.reqparseImplClass = reqparseImplClass;
	}




	/**
	 * A text identifier like the other ids; nothing here links it to clientProtocolId or
	 * serverProtocolId.
	 */
	public String getProtocolTypeId() {
		return protocolTypeId;
	}




	public void setProtocolTypeId(String protocolTypeId) {
		this.protocolTypeId = protocolTypeId;
	}




	public String getWriteTimeout() {
		return writeTimeout;
	}




	public void setWriteTimeout(String writeTimeout) {
		this.writeTimeout = writeTimeout;
	}




	public String getClientProtocolId() {
		return clientProtocolId;
	}




	public void setClientProtocolId(String clientProtocolId) {
		this.clientProtocolId = clientProtocolId;
	}




	public String getPackageType() {
		return packageType;
	}




	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}




	/**
	 * Returns the stored array object itself, so a caller that changes its elements changes what
	 * this object holds.
	 */
	public String[] getReponseKey() {
		return reponseKey;
	}




	/**
	 * Stores the given array reference as it is, so later changes made through the caller's
	 * reference show up here too; null is accepted.
	 */
	public void setReponseKey(String[] reponseKey) {
		this.reponseKey = reponseKey;
	}




	public String[] getReponseValue() {
		return reponseValue;
	}




	public void setReponseValue(String[] reponseValue) {
		this.reponseValue = reponseValue;
	}




	public String getSystemId() {
		return systemId;
	}




	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}




	/**
	 * Behaves like the response key accessors: the array is copied neither on read nor on write.
	 */
	public String[] getRequestKey() {
		return requestKey;
	}




	public void setRequestKey(String[] requestKey) {
		this.requestKey = requestKey;
	}




	/**
	 * Returns the stored value array directly; its length is never checked against requestKey.
	 */
	public String[] getRequestValue() {
		return requestValue;
	}




	public void setRequestValue(String[] requestValue) {
		this.requestValue = requestValue;
	}




	public String getAdapterFlowId() {
		return adapterFlowId;
	}




	public void setAdapterFlowId(String adapterFlowId) {
		this.adapterFlowId = adapterFlowId;
	}




	public String getLastTime() {
		return lastTime;
	}




	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}




	/**
	 * The serverProtocolId accessors sit at the end, apart from clientProtocolId; both are
	 * independent plain strings.
	 */
	public String getServerProtocolId() {
		return serverProtocolId;
	}




	public void setServerProtocolId(String serverProtocolId) {
		this.serverProtocolId = serverProtocolId;
	}


	
	
	
	
}
