/*
 * Stand-in for the bus container runtime's exception of a failed service start or stop, which
 * cannot be had.
 */
package com.dc.esb.container.core.sclite;

public class ServiceMaintainException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceMaintainException(String message, Throwable cause) {
		super(message, cause);
	}
}
