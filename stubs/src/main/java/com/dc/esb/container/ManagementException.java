/*
 * Stand-in for the bus container runtime's management exception, which cannot be had.
 */
package com.dc.esb.container;

public class ManagementException extends Exception {

	private static final long serialVersionUID = 1L;

	public ManagementException(String message) {
		super(message);
	}
}
