package com.dc.esc.jmx.bean;

/**
 * The interface declares updateProtocolType(String), while the class has only a no-argument
 * version.
 */
public interface ProtocolTypeMBean {

	public abstract RetStatus addProtocolType(String id);

	public abstract RetStatus deleteProtocolType(String id);

	public abstract RetStatus updateProtocolType(String id);

}
