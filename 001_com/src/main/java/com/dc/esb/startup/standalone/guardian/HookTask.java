package com.dc.esb.startup.standalone.guardian;

/**
 * A task LauncherGuardian runs when the JVM shuts down.
 */
public interface HookTask {
	/**
	 * Runs inside JVM shutdown, so it should finish promptly.
	 */
	public void run();
}
