package com.selrilio.auth.jmx.bean;

import com.dc.esc.jmx.bean.RetStatus;

/**
 * Remote management interface registered under JMXBeanUri.ServiceAuth and used through JMX
 * proxies.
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
