/*
 * Stand-in for the bus container runtime's configuration exception, which cannot be had. The
 * runtime's protocol managers throw it when their local configuration cannot be read, and the
 * terminal's launcher and preloaders pass it on.
 */
package com.dc.esb.container;

public class ConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigException(Throwable cause) {
		super(cause);
	}
}
