package com.dc.esc.jmx.bean;

/**
 * Management interface for the protocol servers and protocol types.
 */
public interface ProtocolServerMBean {

	public abstract RetStatus addProtocol(String id);

	public abstract RetStatus deleteProtocol(String id);

	public abstract RetStatus stopProtocol(String id);

	public abstract RetStatus startProtocol(String id);
	
	/**
	 * The protocol-type operations, as ProtocolType has them, and queries of the loaded types.
	 */
	public abstract RetStatus addProtocolType(String id);
	
	public abstract RetStatus deleteProtocolType(String id);
	
	public abstract RetStatus queryProtocolType(String id);
	
	public abstract RetStatus queryAllProtocolType();
	
	public abstract RetStatus updateProtocolType();

}
