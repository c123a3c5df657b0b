/*
 * A mutable bean with four String fields that each start null, read and set through plain getter
 * and setter pairs with no checks.
 */
package com.dc.esc.vo;

/**
 * Row of the batch registration lists.
 */
public class BatchServiceRegVo {

	private String serviceId;
	private String serviceName;
	private String versionNo;
	private String packageType;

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

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
}
