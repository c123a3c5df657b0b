/*
 * An instance starts as failed with no message until setSuccessFlag or setErrorFlag is called.
 * Each of these calls overwrites successful, msg and exception together, so the last call decides
 * the result.
 */
package com.dc.esc.jmx.bean;

import java.io.Serializable;

/**
 * 功能：MBean操作的返回结果，通过JMX在终端和控制台之间传递
 */
public class RetStatus implements Serializable {

	/**
	 * Both ends of the JMX call must load this class with the same value, or reading the object
	 * fails.
	 */
	private static final long serialVersionUID = 1L;

	private String function;
	private boolean successful = false;
	private String msg;
	/**
	 * A plain java.lang.Exception carrying the original's text and stack, so the console can read
	 * it without the terminal's exception classes.
	 */
	private Exception exception;

	public RetStatus(String function) {
		this.function = function;
	}

	public void setSuccessFlag(String msg) {
		this.successful = true;
		this.msg = msg;
		this.exception = null;
	}

	public void setErrorFlag(String msg, Exception e) {
		this.successful = false;
		this.msg = msg;
		// Cleared first, so a call with a null e keeps no exception from an earlier call.
		this.exception = null;
		if (e != null) {
			// toString gives the class name plus the message, for example "java.io.IOException:
			// disk full", which becomes the new message.
			this.exception = new Exception(e.toString());
			this.exception.setStackTrace(e.getStackTrace());
		}
	}

	public boolean isSuccessful() {
		return successful;
	}

	public String getMsg() {
		return msg;
	}

	public Exception getException() {
		return exception;
	}

	@Override
	public String toString() {
		// A null msg prints as "null", for example "deploy error: null".
		return function + (successful ? " success: " : " error: ") + msg;
	}
}
