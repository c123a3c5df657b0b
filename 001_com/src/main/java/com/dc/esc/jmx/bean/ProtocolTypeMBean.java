package com.dc.esc.jmx.bean;

/**
 * Management interface for the protocol types; each operation reloads the definition file.
 */
public interface ProtocolTypeMBean {

	public abstract RetStatus addProtocolType(String id);

	public abstract RetStatus deleteProtocolType(String id);

	public abstract RetStatus updateProtocolType(String id);

}
