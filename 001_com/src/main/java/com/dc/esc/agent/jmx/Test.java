/*
 * Defines an entry point whose main method does nothing when run.
 */
package com.dc.esc.agent.jmx;

public class Test {

	public static void main(String[] args) {
	}
}
