/*
 * Builds, for one terminal id, the ZooKeeper paths of its configuration areas and the local paths
 * they are written to under the Terminal singleton's config root. Every ZooKeeper path except the
 * notify one hangs below getTmnlRoot, so changing that root moves them all.
 */
package com.dc.esc.client.terminal;

/**
 * 一个终端在zookeeper中的配置路径，及同步后对应的本地文件
 *
 * /configs/tmnl<id>/metadata, /consumer, /provider, /protocol are mirrored into the same
 * folders under the config root, so "/configs/tmnl<id>/provider/services/s1" lands in
 * "<root>/provider/services/s1.xml".
 */
public class TerminalUri {

	/**
	 * Set once and the only state, so two instances with one id give equal paths.
	 */
	private String tmnlId;

	public TerminalUri(String tmnlId) {
		this.tmnlId = tmnlId;
	}

	public String getTmnlRoot() {
		return CommUri.getTmnl(tmnlId);
	}

	public String getMetaDataUri() {
		return getTmnlRoot() + "/metadata";
	}

	public String getConsumerUri() {
		return getTmnlRoot() + "/consumer";
	}

	public String getProviderUri() {
		return getTmnlRoot() + "/provider";
	}

	public String getProtocolUri() {
		return getTmnlRoot() + "/protocol";
	}

	public String getRouterUri() {
		return getTmnlRoot() + "/router";
	}

	public String getProtocolServerUriChild(String name) {
		return CommUri.getChild(getProtocolUri(), name);
	}

	public String getProviderServiceUri() {
		return getProviderUri() + "/services";
	}

	public String getProviderServiceUriChild(String id) {
		return CommUri.getChild(getProviderServiceUri(), id);
	}

	public String getProviderRegisterinfoUri() {
		return getProviderUri() + "/registerinfo";
	}

	public String getConsumerIdentifyUri() {
		return getConsumerUri() + "/identify";
	}

	/**
	 * Authorisation entries sit under the consumer tree, while flow limits sit under the provider
	 * tree.
	 */
	public String getAuthCtrlUriChild(String id) {
		return CommUri.getChild(getConsumerUri() + "/authCtrl", id);
	}

	public String getFlowCtrlUriChild(String id) {
		return CommUri.getChild(getProviderUri() + "/flowCtrl", id);
	}

	/**
	 * Outside the terminal root and keyed by the bare id, so id 7 gives "/notify/terminal/7".
	 */
	public String getNotifyTerminalUri() {
		return "/notify/terminal/" + tmnlId;
	}

	public String getMetaDataFile() {
		return localFile("/metadata");
	}

	public String getConsumerFile() {
		return localFile("/consumer");
	}

	public String getProviderFile() {
		return localFile("/provider");
	}

	public String getProtocolFile() {
		return localFile("/protocol");
	}

	public String getProviderRegisterinfoFile() {
		return localFile("/provider/registerinfo.xml");
	}

	/**
	 * Reads the root on each call, so a root set on Terminal after construction still applies:
	 * root "/opt/cfg" gives "/opt/cfg/provider/registerinfo.xml".
	 */
	private static String localFile(String path) {
		return Terminal.getInstance().getConfigRoot() + path;
	}
}
