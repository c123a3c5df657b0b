package com.dc.esc.jmx.bean;

/**
 * Every operation returns null, so a caller gets no RetStatus.
 */
public class CommCmd implements CommCmdMBean {

	public CommCmd() {

	}

	public RetStatus reloadServiceAuth() {

		return null;
	}

	public RetStatus reloadFlowCtrl() {
		return null;
	}

	public RetStatus reloadFaultCtrl() {
		return null;
	}

	public RetStatus addIdentify(String id) {
		return null;
	}

	public RetStatus reloadIdentify(String id) {
		return null;
	}

	public RetStatus addPackageMode(String id) {
		return null;
	}

	public RetStatus reloadPackageMode(String id) {
		return null;
	}

	public RetStatus setStartLoad(String id) {
		return null;
	}

}
