/*
 * Writes auto-detection-cfg.xml into the conf folder of a temporary install root named by
 * com.dc.install_path, then checks what DetectionConfig.getInstance loads from it: interval,
 * timeout, a listener made from a class name, and the composites in file order.
 */
package com.renribex.consumer.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DetectionConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsSettingsListenerAndCompositesFromInstallRoot() throws Exception {
		String xml = "<auto-detection><interval>1000</interval><timeout>5</timeout>"
				+ "<statusListener_impl>com.renribex.consumer.detection.StatusListener</statusListener_impl><composites>"
				+ "<composite><channelName>c1</channelName><serviceName>s1</serviceName></composite>"
				+ "<composite><channelName>c2</channelName><serviceName>s2</serviceName></composite>"
				+ "</composites></auto-detection>";
		File file = new File(tmp.newFolder("conf"), "auto-detection-cfg.xml");
		// The first version has a non-numeric interval, so the first load has to throw
		// NumberFormatException.
		Files.write(file.toPath(), "<auto-detection><timeout>5</timeout><interval>x</interval></auto-detection>".getBytes("UTF-8"));
		String old = System.getProperty("com.dc.install_path");
		System.setProperty("com.dc.install_path", tmp.getRoot().getPath());
		try {
			try {
				DetectionConfig.getInstance();
				fail();
			} catch (NumberFormatException e) {
				// a failed load is not kept: the next call reads the corrected file
			}
			Files.write(file.toPath(), xml.getBytes("UTF-8"));
			DetectionConfig config = DetectionConfig.getInstance();
			assertEquals(1000, config.getInterval());
			assertEquals(5, config.getTimeout());
			// The listener is an instance of the class named in statusListener_impl.
			assertTrue(config.getListener() instanceof StatusListener);
			assertEquals(Arrays.asList(new Composite("c1", "s1"), new Composite("c2", "s2")), config.getComposites());
			// Once a load succeeds, later calls return that same instance instead of reading
			// again.
			assertSame(config, DetectionConfig.getInstance());
		} finally {
			// The earlier install path is put back, or cleared if there was none, so other tests
			// in the JVM see what they saw before.
			if (old == null) {
				System.clearProperty("com.dc.install_path");
			} else {
				System.setProperty("com.dc.install_path", old);
			}
		}
	}
}
