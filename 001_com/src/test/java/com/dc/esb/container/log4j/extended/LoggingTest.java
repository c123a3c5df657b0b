/*
 * Tests the extended log4j parts: a pattern layout that puts a per-thread attribute before every
 * line of a message, and two rolling file appenders that split output by the flow number and the
 * service id held in thread-local setters. Each test builds the log4j configuration from
 * Properties in code, sets the thread keys, logs, and reads the files back from a temporary
 * folder. The @After method resets log4j and clears both keys, so no appender or key leaks into
 * the next test on this thread. Service output lands in a yyyyMM/dd folder below the appender's
 * File setting, named after the service id, or common.log when no id is set.
 */
package com.dc.esb.container.log4j.extended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Without resetConfiguration, appenders from one test would keep writing into another test's
	 * temporary folder, which JUnit has already deleted.
	 */
	@After
	public void reset() {
		LogManager.resetConfiguration();
		UniqueFlowNoGetter.setUniqueFlowNo("");
		ThreadLocalVariables.setServiceid("");
	}

	@Test
	public void layoutPrefixesEveryLineAndKeepsALastLineWithoutBreak() {
		// "$" and "\" are special in regex replacement text, so this value checks that the
		// attribute reaches the prefix literally.
		UniqueFlowNoGetter.setUniqueFlowNo("F$1\\");
		PatternLayout layout = new PatternLayout("%p%m");
		// The layout reads its prefix from the getter class named here, at index "1". The expected
		// tag is the level followed by whatever getAttribute() gives.
		layout.setUserAttribute(UniqueFlowNoGetter.class.getName());
		layout.setAttributeIndex("1");
		String tag = "INFO" + new UniqueFlowNoGetter().getAttribute();
		// A two-line message must get the tag before "b" too. There is no trailing newline because
		// "%p%m" has no %n.
		LoggingEvent event = new LoggingEvent("x", Logger.getLogger("x"), Level.INFO, "a\nb", null);
		assertEquals(tag + "a\n" + tag + "b", layout.format(event));
	}

	@Test
	public void transactionAndServiceLinesGoToTheirOwnRollingFiles() throws Exception {
		String dir = tmp.getRoot().getPath();
		Properties p = new Properties();
		// Both appenders hang off "esb", so each line logged through "esb.test" reaches both of
		// them.
		p.setProperty("log4j.logger.esb", "INFO, T, S");
		p.setProperty("log4j.appender.T", TransRollingFileAppender.class.getName());
		p.setProperty("log4j.appender.T.File", dir + "/trans.log");
		p.setProperty("log4j.appender.T.layout", PatternLayout.class.getName());
		p.setProperty("log4j.appender.T.layout.ConversionPattern", "%m%n");
		p.setProperty("log4j.appender.S", ServiceRollingFileAppender.class.getName());
		p.setProperty("log4j.appender.S.File", dir + "/svc");
		p.setProperty("log4j.appender.S.MaximumFileSize", "30");
		p.setProperty("log4j.appender.S.layout", PatternLayout.class.getName());
		p.setProperty("log4j.appender.S.layout.ConversionPattern", "%m%n");
		PropertyConfigurator.configure(p);
		Logger log = Logger.getLogger("esb.test");

		// The transaction file takes its name from the flow number: "T1" gives trans_T1.log beside
		// the configured trans.log.
		UniqueFlowNoGetter.setUniqueFlowNo("T1");
		log.info("common line");
		// The id is set after the first line, so "common line" goes to common.log and only the
		// three later lines go to S1's files.
		ThreadLocalVariables.setServiceid("S1");
		for (int i = 0; i < 3; i++) {
			log.info("service line number " + i);
		}

		// Only the start is checked. The transaction file collects every line logged under T1,
		// before and after the service id was set.
		assertTrue(read(dir + "/trans_T1.log").startsWith("common line\nservice line number 0"));
		// The service appender nests a month folder and a day folder, taken from today's date,
		// under its File path.
		File day = new File(dir + "/svc", new SimpleDateFormat("yyyyMM/dd").format(new Date()));
		assertEquals("common line\n", read(new File(day, "common.log").getPath()));
		assertEquals("service line number 0\nservice line number 1\n", read(new File(day, "S1.log.1").getPath()));
		assertEquals("service line number 2\n", read(new File(day, "S1.log").getPath()));
		assertFalse(new File(day, "S1.log.2").exists());
	}

	@Test
	public void commonLogRollsOverInItsDateFolder() throws Exception {
		String dir = tmp.getRoot().getPath();
		// Trailing arguments are name/value pairs that become extra appender properties.
		Logger log = serviceLogger(dir, "MaxFileSize", "1KB", "MaxBackupIndex", "2");
		// Each line is about 51 bytes: 48 characters of text, the number and "\n". Forty lines
		// come to about 2 KB, roughly twice the 1 KB limit, so common.log must roll at least once.
		for (int i = 0; i < 40; i++) {
			log.info("a common line long enough to roll the file over " + i);
		}
		File day = new File(dir, new SimpleDateFormat("yyyyMM/dd").format(new Date()));
		assertTrue(new File(day, "common.log.1").isFile());
		assertTrue(new File(day, "common.log").isFile());
		// The newest line, number 39, must be in the live file and not in a backup.
		assertTrue(read(new File(day, "common.log").getPath()).endsWith(" 39\n"));
	}

	@Test
	public void bufferedServiceLinesAreWrittenAtShutdown() throws Exception {
		String dir = tmp.getRoot().getPath();
		// With BufferedIO the lines may sit in memory. The files are read only after
		// LogManager.shutdown has closed the appender.
		Logger log = serviceLogger(dir, "BufferedIO", "true");
		ThreadLocalVariables.setServiceid("SB");
		log.info("service line");
		// An empty id sends the next line back to common.log.
		ThreadLocalVariables.setServiceid("");
		log.info("common line");
		LogManager.shutdown();
		File day = new File(dir, new SimpleDateFormat("yyyyMM/dd").format(new Date()));
		assertEquals("common line\n", read(new File(day, "common.log").getPath()));
		assertEquals("service line\n", read(new File(day, "SB.log").getPath()));
	}

	@Test
	public void serviceFileReopenedWithoutBackupsKeepsOneHandle() throws Exception {
		String dir = tmp.getRoot().getPath();
		// Each line is about 35 bytes ("service line long enough to roll 0\n"), over the 30-byte
		// limit, so every write rolls. With no backups kept, each roll reopens S0.log itself.
		Logger log = serviceLogger(dir, "MaximumFileSize", "30", "MaxBackupIndex", "0");
		ThreadLocalVariables.setServiceid("S0");
		for (int i = 0; i < 10; i++) {
			log.info("service line long enough to roll " + i);
		}
		File day = new File(dir, new SimpleDateFormat("yyyyMM/dd").format(new Date()));
		String path = new File(day, "S0.log").getCanonicalPath();
		int open = 0;
		// Lists the process's open descriptors through the Linux /proc filesystem. Exactly one
		// must resolve to S0.log after ten reopenings.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (path.equals(fd.getCanonicalPath())) {
				open++;
			}
		}
		assertEquals(1, open);
	}

	/**
	 * File is the bare folder here, so the date folders sit directly under dir. An odd number of
	 * options makes options[i + 1] throw ArrayIndexOutOfBoundsException.
	 */
	private static Logger serviceLogger(String dir, String... options) {
		Properties p = new Properties();
		p.setProperty("log4j.logger.esb", "INFO, S");
		p.setProperty("log4j.appender.S", ServiceRollingFileAppender.class.getName());
		p.setProperty("log4j.appender.S.File", dir);
		p.setProperty("log4j.appender.S.layout", PatternLayout.class.getName());
		p.setProperty("log4j.appender.S.layout.ConversionPattern", "%m%n");
		for (int i = 0; i < options.length; i += 2) {
			p.setProperty("log4j.appender.S." + options[i], options[i + 1]);
		}
		PropertyConfigurator.configure(p);
		return Logger.getLogger("esb.test");
	}

	/**
	 * Decodes with the platform default charset. That is enough for the ASCII lines these tests
	 * write.
	 */
	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()));
	}
}
