package com.dc.esb.startup.standalone;

/**
 * One application ESBStartup can start: its category, the main class MainRunnable calls, and its
 * config path under the deploy's configs directory.
 */
class LauncherUnit {
	String type;
	String classname;
	/**
	 * Relative to the deploy's configs directory, not the working directory.
	 */
	String configpath;

	LauncherUnit(String type, String classname, String configpath) {
		this.type = type;
		this.classname = classname;
		this.configpath = configpath;
	}
}
