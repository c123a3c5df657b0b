/*
 * Keeps two per-thread strings, a UUID and a service id, both empty until the thread sets them.
 * ServiceRollingFileAppender reads the service id to pick the file an event goes to.
 */
package com.dc.esb.container.log4j.extended;

public class ThreadLocalVariables {

	private static ThreadLocal<String> uuids = new ThreadLocal<String>() {
		protected String initialValue() {
			return "";
		}
	};

	private static ThreadLocal<String> serviceids = new ThreadLocal<String>() {
		protected String initialValue() {
			return "";
		}
	};

	public static String getUUID() {
		return uuids.get();
	}

	public static void setUUID(String uuid) {
		uuids.set(uuid);
	}

	public static String getServiceid() {
		return serviceids.get();
	}

	public static void setServiceid(String sid) {
		serviceids.set(sid);
	}
}
