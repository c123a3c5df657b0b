/*
 * Stand-in for the licence library (com.bis.impls.license), which cannot be had.
 * It stands in for a licence server and always refuses: check() returns -1 (invalid).
 */
package com.bis.impls.license;

public class DataFactory {

	public static int check() {
		return -1;
	}
}
