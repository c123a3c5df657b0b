/*
 * Plain holder for one service definition as read from a configuration file: id, name,
 * implementing class, package mode, adapter flow, adapter, system, URL and versions. The id is set
 * only by a constructor and has no setter, which keeps it fixed while it serves as the map key in
 * EscServiceFactory. Every other field can be replaced, and toString renders all of them on one
 * line for logging.
 */
package com.dc.esc.services;

import java.util.ArrayList;
import java.util.List;

public class EscService {
	private String serviceId = null;
	private String serviceName = null;
	private String implClass = null;
	private String packageMode = null;
	private String flowName = null;
	private String adapter = null;
	private String system = null;
	private String serviceURL = null;
	private String defaultVersion = null;
	/**
	 * Starts as an empty list so toString works for objects built with the one-argument
	 * constructor; the full constructor replaces it with the caller's list.
	 */
	private List<String> versions = new ArrayList<String>();

	public EscService(String serviceId) {
		this.serviceId = serviceId;
	}

	public EscService(String serviceId, String serviceName, String implClass, String packageMode, String flowName, String adapter,
			String system, String serviceURL, String defaultVersion, List<String> versions) {
		this.serviceId  = serviceId;
		this.serviceName = serviceName;
		this.implClass  = implClass;
		this.packageMode = packageMode;
		this.flowName = flowName;
		this.adapter = adapter;
		this.system = system;
		this.serviceURL = serviceURL;
		this.defaultVersion = defaultVersion;
		// The caller's list is stored as is, not copied, so later changes made through either
		// reference are seen by both; toString expects it to be non-null.
		this.versions = versions;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getImplClass() {
		return implClass;
	}

	public void setImplClass(String implClass) {
		this.implClass = implClass;
	}

	public String getPackageMode() {
		return packageMode;
	}

	public void setPackageMode(String packageMode) {
		this.packageMode = packageMode;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getAdapter() {
		return adapter;
	}

	public void setAdapter(String adapter) {
		this.adapter = adapter;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	/**
	 * Writes the same field that getServiceURL returns.
	 */
	public void setServiceURLs(String serviceURLs) {
		this.serviceURL = serviceURLs;
	}

	public String getDefaultVersion() {
		return defaultVersion;
	}

	public void setDefaultVersion(String defaultVersion) {
		this.defaultVersion = defaultVersion;
	}

	public List<String> getVersions() {
		return versions;
	}

	public void setVersions(List<String> versions) {
		this.versions = versions;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("serviceId=").append(serviceId).append(", ");
		sb.append("serviceName=").append(serviceName).append(", ");
		sb.append("implClass=").append(implClass).append(", ");
		sb.append("packageMode=").append(packageMode).append(", ");
		sb.append("flowName=").append(flowName).append(", ");
		sb.append("adapter=").append(adapter).append(", ");
		sb.append("system=").append(system).append(", ");
		sb.append("serviceURL=").append(serviceURL).append(", ");
		sb.append("defaultVersion=").append(defaultVersion).append(", ");
		sb.append("versions={");
		// Joins versions with | and no trailing separator: a list of 1.0 and 2.0 prints
		// versions={1.0|2.0}, and an empty list prints versions={}.
		for (int i = 0; i < versions.size(); i ++) {
			sb.append(versions.get(i));
			if (i < versions.size() - 1)
			sb.append("|");
		}
		sb.append("}");
		sb.append("]");
		return sb.toString();
	}
}
