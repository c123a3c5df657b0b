/*
 * Checked exception that wraps another exception as its cause.
 */
package com.dc.esb.container.launcher;

public class ContainerLauncherException extends Exception {

	public ContainerLauncherException(Exception e) {
		super(e);
	}

}
