/*
 * A TCP protocol definition whose type is fixed to "tcp", so its root element is protocol.tcp. Its
 * setters only record attribute pairs, so they must run before the first asXml, publish, element
 * or binding call.
 */
package com.dc.esc.client.publish.config;

public class TcpConfig extends ProtocolConfig {
	
	public TcpConfig(String protocolName, String id, String mode,
			String ioDirection, String side) {
		super("tcp", protocolName, id, mode, ioDirection, side);
	}
	public void setCommonAttr(String connectMode,String threadsCount,
			String host,String port){
		this.addCommAttr("connectMode", connectMode);
		this.addCommAttr("threadsCount", threadsCount);
		// host is left out entirely when null, while the other values are recorded even when null
		// and are then written as "".
		if(host!=null)
			this.addCommAttr("host", host);
		this.addCommAttr("port", port);
		
	}
	/**
	 * Request attributes are recorded in the order policy, encoding, readTimeout, action.
	 */
	public void setRequtestAttr(String policy, String encoding, 
			String readTimeout, String action){
		this.addReqAttr("policy", policy);
		this.addReqAttr("encoding", encoding);
		this.addReqAttr("readTimeout", readTimeout);
		this.addReqAttr("action", action);
		
	}
	
	public void setResponseAttr( String policy, String encoding,
			String action){
		this.addRspAttr("policy", policy);
		this.addRspAttr("encoding", encoding);
		this.addRspAttr("action", action);
	}
	
	@Override
	public String getPublishData() {
		return asXml();
	}

}
