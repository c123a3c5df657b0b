package com.dc.esc.vo;

/**
 * Row of the router list: a service, its system and its router rules.
 */
public class ServiceRouterVo {

	private String serviceId;
	private String systemId;
	/**
	 * The router rules held as one string, as given.
	 */
	private String router;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getRouter() {
		return router;
	}

	public void setRouter(String router) {
		this.router = router;
	}
}
