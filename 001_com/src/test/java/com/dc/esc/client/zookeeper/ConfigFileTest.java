/*
 * Checks that ConfigFile writes new content through a sibling file named with ".temp" appended,
 * and that the target keeps its old content when that write fails. The temp path is a symlink to
 * /dev/full, so the test needs a system that has that device and allows symlinks.
 */
package com.dc.esc.client.zookeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFileTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void aWriteThatFailsKeepsTheFileAndSaysSo() throws Exception {
		File f = new File(dir.getRoot(), "a.xml");
		FileUtils.write(f, "<a/>", "UTF-8");
		// The disk is full when the temp file is written.
		Files.createSymbolicLink(new File(f + ".temp").toPath(), Paths.get("/dev/full"));
		ConfigFile cf = new ConfigFile(f.getPath());

		// savaDataToFile reports the failure by returning false; savaXmlData below reports it by
		// throwing IOException, so the empty catch is the passing path.
		assertFalse(cf.savaDataToFile("<b/>"));
		assertEquals("<a/>", FileUtils.readFileToString(f, "UTF-8"));
		try {
			cf.savaXmlData(DocumentHelper.parseText("<b/>"), false);
			fail("the failed write was not reported");
		} catch (IOException e) {
		}
		assertEquals("<a/>", FileUtils.readFileToString(f, "UTF-8"));
	}
}
