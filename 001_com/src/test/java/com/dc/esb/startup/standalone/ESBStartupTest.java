/*
 * Runs ESBStartup as a separate JVM with the test classpath, the command port passed as a system
 * property, and the sample deploy folder. In TERMINAL mode it is expected to exit with 1 and print
 * a licence message. For STOP, a second JVM running this class's main first opens the command
 * listener, and the STOP process must end it cleanly with exit code 0.
 */
package com.dc.esb.startup.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * ESBStartup run as a user runs it, in its own JVM.
 */
public class ESBStartupTest {

	/**
	 * What the terminal runs first: the command listener, on the port given.
	 */
	public static void main(String[] args) {
		// The listener runs on a non-daemon thread, which keeps this JVM alive until a STOP
		// arrives.
		new Thread(new CommandRunnable(Integer.parseInt(args[0]))).start();
	}

	@Test
	public void terminalStartEndsAtTheLicenceCheck() throws Exception {
		Process p = java(ESBStartup.class.getName(), "TERMINAL", TerminalTest.freePort());
		// Reads until the stream closes. Standard error is merged into it, so messages written
		// there are included.
		String out = IOUtils.toString(p.getInputStream(), "UTF-8");
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(out, 1, p.exitValue());
		assertTrue(out, out.contains("License"));
	}

	@Test
	public void stopEndsTheTerminal() throws Exception {
		int port = TerminalTest.freePort();
		Process terminal = java(getClass().getName(), String.valueOf(port), port);
		BufferedReader lines = new BufferedReader(new InputStreamReader(terminal.getInputStream(), "UTF-8"));
		// Waits for the listener's ready line before sending STOP. If the process ends first,
		// readLine returns null and the loop throws NullPointerException.
		for (String line = lines.readLine(); !line.contains("is listening"); line = lines.readLine()) {
		}
		Process stop = java(ESBStartup.class.getName(), "STOP", port);
		assertTrue(stop.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, stop.exitValue());
		assertTrue(terminal.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, terminal.exitValue());
	}

	private static Process java(String main, String arg, int port) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Desb.command.port=" + port,
				"-Dcom.dc.esb.deploy_path=src/main/deploy", main, arg).redirectErrorStream(true).start();
	}
}
