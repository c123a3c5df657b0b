/*
 * Holds one service's registration values and derives the ZooKeeper paths that RegesiterAllService
 * writes them to.
 */
package com.dc.esc.client.provider;

/**
 * @Description: 服务注册信息
 */
public class ServiceRegistry {
	// 各个属性
	String sysName; // 系统名称
	String terminalId; // 节点标识
	String serviceId; // 服务标识
	String serviceName; // 服务名称
	String protocol; // 协议

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Produces sysName#terminalId#serviceId#protocol for log lines; the service name is left
		// out.
		sb.append(sysName).append("#").append(terminalId).append("#");
		sb.append(serviceId).append("#").append(protocol);
		return sb.toString();
	}

	// 构造函数
	public ServiceRegistry(String sysName, String terminalId, String serviceId, String serviceName, String protocol) {
		// Values are stored as given, with no check for null or empty.
		this.sysName = sysName;
		this.terminalId = terminalId;
		this.serviceId = serviceId;
		this.serviceName = serviceName;
		this.protocol = protocol;
	}

	// 返回服务在路由的uri
	public String getServiceUri() {
		// Example: serviceId S1 gives /router/router/S1; a null id is appended as the text null.
		StringBuilder sb = new StringBuilder("/router/router").append("/").append(serviceId);
		return sb.toString();
	}

	// 返回服务在本节点下的路由uri
	public String getServiceRouterUri() {
		// Nests the terminal under the service path, so each providing terminal gets its own child
		// node; for example, serviceId S1 and terminalId T1 give /router/router/S1/T1.
		StringBuilder sb = new StringBuilder(getServiceUri()).append("/").append(terminalId);
		return sb.toString();
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

}
