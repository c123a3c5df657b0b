/*
 * Runs MappingService against a mapping file written into a temporary install tree. start() reads
 * the rules, and invoke copies values from an input data object to a new output according to the
 * "currentid" set in the context. The file uses plain path copies, nested static calls on Fn, and
 * a foreach over a list. A second test checks how a MappingItem puts index numbers into its paths.
 */
package com.dc.esb.mapping.newmapping;

import static org.junit.Assert.assertEquals;

import com.dc.esb.container.core.data.IServiceDataObject;
import com.dc.esb.container.data.DataFactory;
import com.dc.esb.container.sclite.PoolableBaseContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MappingServiceTest {

	/**
	 * Public methods called by class name from the mapping's source expressions.
	 */
	public static class Fn {
		public String upper(String s) {
			return s.toUpperCase();
		}

		public String path(String a, String b) {
			return a + "/" + b;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mapsFieldsFunctionsAndForeachWithTheRulesReadAtStart() throws Exception {
		String fn = Fn.class.getName();
		File dir = new File(tmp.getRoot(), "common/mapping");
		dir.mkdirs();
		// The expression upper(path(head/id, x)) turns "ab" into "ab/x" and then "AB/X". Inside
		// foreach, the paths starting with "/" refer to each list entry: list[0] gives rows[0]/n
		// "x", and list[1] gives rows[1]/u "Y".
		Files.write(new File(dir, "MapA.xml").toPath(), ("<mapping><item source='head/id' target='out/id'/>"
				+ "<item source='" + fn + ".upper(" + fn + ".path(head/id,x))' target='out/p'/>"
				+ "<foreach source='body/list' target='out/rows'><item source='/name' target='/n'/>"
				+ "<item source='" + fn + ".upper(/name)' target='/u'/></foreach></mapping>").getBytes());
		// Set before start(), which reads the mapping files from common/mapping below this path.
		System.setProperty("com.dc.install_path", tmp.getRoot().getPath());
		MappingService service = new MappingService();
		service.start();

		IServiceDataObject in = DataFactory.newServiceDataObject();
		in.set("head/id", "ab");
		in.set("body/list[0]/name", "x");
		in.set("body/list[1]/name", "y");
		PoolableBaseContext context = new PoolableBaseContext("s1");
		// Selects MapA.xml by its name without the extension.
		context.setLocalizedValue("currentid", "MapA");
		IServiceDataObject out = service.invoke(in, context);

		assertEquals("ab", out.get("out/id"));
		assertEquals("AB/X", out.get("out/p"));
		assertEquals("x", out.get("out/rows[0]/n"));
		assertEquals("Y", out.get("out/rows[1]/u"));
	}

	@Test
	public void pathIndexReplacesEveryQuestionMark() {
		// Every "?" takes the index: "?/a" with 2 becomes "2/a", and "b[?]" with 3 becomes "b[3]".
		// toString joins the two with "=".
		MappingItem item = new MappingItem("?/a", "b[?]");
		item.setSourcePathIndex(2);
		item.setTargetPathIndex(3);
		assertEquals("2/a=b[3]", item.toString());
	}
}
