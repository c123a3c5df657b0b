package com.dc.esc.util;

/**
 * Small helpers of the console and the authorisation tool.
 */
public class Utils {

	/** The JMX service URL of an RMI connector registered as "jmxrmi" at host:port. */
	public static String convertJmxUrl(String host, String port) {
		return "service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi";
	}

	/** A size in bytes as text in the largest fitting unit, e.g. "1536" gives "1.50K". */
	public static String byte2MGT(String bytes) {
		double size = Double.parseDouble(bytes);
		String[] units = { "B", "K", "M", "G", "T" };
		int unit = 0;
		// Stops at T, so 1024 T or more stays in T, e.g. 2^50 bytes gives "1024.00T".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// Below 1024 the fraction is cut: "512.7" gives "512B".
		return unit == 0 ? (long) size + units[0] : String.format("%.2f%s", size, units[unit]);
	}
}
