package com.dc.esc.jmx.bean;

/**
 * 服务授权，由授权工具(com.selrilio.auth.AuthProxy)调用
 */
public interface ServiceAuthMBean {
	/**
	 * 服务授权
	 *
	 * @param pId
	 *            授权ID
	 * @param serviceId
	 *            授权的服务ID
	 */
	public RetStatus addServiceAuth(String pId, String serviceId);
}
