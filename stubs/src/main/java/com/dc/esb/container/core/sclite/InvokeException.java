/*
 * Stand-in for the bus container runtime's exception of a failed service call, which cannot be had.
 */
package com.dc.esb.container.core.sclite;

public class InvokeException extends Exception {

	private static final long serialVersionUID = 1L;
}
