/*
 * Configures an HTTP protocol entry by passing the fixed type http to ProtocolConfig, and maps its
 * setters to named common, request and response attributes.
 */
package com.dc.esc.client.publish.config;

public class HttpConfig extends ProtocolConfig {

	public HttpConfig(String protocolName, String id, String mode, String ioDirection, String side) {
		super("http", protocolName, id, mode, ioDirection, side);

	}

	public void setCommonAttr(String uri) {
		this.addCommAttr("uri", uri);
	}

	/**
	 * Each argument is stored with its own parameter name as the key, for example method and
	 * encoding.
	 */
	public void setRequtestAttr(String serverType, String method, String encoding, String action) {
		this.addReqAttr("serverType", serverType);
		this.addReqAttr("method", method);
		this.addReqAttr("encoding", encoding);
		this.addReqAttr("action", action);
	}

	public void setResponseAttr(String contentType, String encoding, String action) {
		this.addRspAttr("contentType", contentType);
		this.addRspAttr("encoding", encoding);
		this.addRspAttr("action", action);
	}
}
