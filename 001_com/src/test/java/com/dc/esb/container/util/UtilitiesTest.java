/*
 * Exercises small shared utilities, each through its public entry points and checked only by
 * observable results. Covered are SwitchCase lookups on fixed-position text and XML paths,
 * FileOperation file handling, a modification-time refresh trigger, the XML pretty printer, a
 * rejected-execution handler for thread pools, and the journal sequence generator.
 */
package com.dc.esb.container.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dc.esb.container.util.common.SwitchCase;
import com.dc.esb.container.util.concurrent.DirectlyRunExecutionHandler;
import com.dc.esb.container.util.file.FileOperation;
import com.dc.esb.container.util.file.FileRefreshTrigger;
import com.dc.esb.container.util.file.XMLPrintHelper;
import com.dc.esb.journallog.SequenceGenerator;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void switchCaseFindsTheCaseInFixedBytesAndXml() {
		Map<String, String> cases = Collections.singletonMap("AB", "svcAB");
		// The fixed mode reads length 2 from offset 2, so "xxAB" yields "AB" and maps to "svcAB".
		// "xxA" is too short and yields "", not null.
		SwitchCase fix = new SwitchCase(SwitchCase.MODE_FIX, "offset=2,length=2", null, null, null, cases, null, "UTF-8", null);
		assertEquals("svcAB", fix.match("xxAB"));
		assertEquals("", fix.match("xxA"));
		SwitchCase xml = new SwitchCase(SwitchCase.MODE_XML, "/m/code", null, null, null, cases, null, "UTF-8", null);
		// The XML mode trims spaces around the node text, so " AB " still matches. An unmatched
		// code gives null, unlike the fixed mode's "".
		assertEquals("svcAB", xml.match("<m><code> AB </code></m>"));
		assertEquals(null, xml.match("<m><code>CD</code></m>"));
		// A GBK-encoded document with a Chinese key, to check that the declared encoding is
		// honoured.
		SwitchCase gbk = new SwitchCase(SwitchCase.MODE_XML, "/m/code", null, null, null,
				Collections.singletonMap("中文", "svcCN"), null, "GBK", null);
		assertEquals("svcCN", gbk.match("<?xml version=\"1.0\" encoding=\"GBK\"?><m><code>中文</code></m>"));
	}

	@Test
	public void fileOperationsCopyReadWriteAndDelete() throws Exception {
		String src = tmp.newFolder("src").getPath(), to = tmp.getRoot() + "/to";
		// "中文" is 2 characters but 6 bytes in UTF-8, which is the size checked in the catch block.
		FileOperation.writeFile(src + "/a.txt", "中文", "UTF-8");
		FileOperation.copyDir(src, to);
		// The file is read back as to/b/a.txt, so the target "to/b" is treated as a directory.
		FileOperation.copyFile(src + "/a.txt", to + "/b");
		assertEquals("中文", new String(FileOperation.readFile(to + "/b/a.txt"), "UTF-8"));
		FileOperation.deleteFile(to + "/a.txt");
		assertFalse(new File(to, "a.txt").exists());
		FileOperation.deleteDir(to);
		assertFalse(new File(to).exists());
		try {
			// Writing an empty byte array must throw IOException and leave the 6-byte file as it
			// was.
			FileOperation.writeFile(src + "/a.txt", new byte[0]);
			assertTrue(false);
		} catch (IOException expected) {
			assertEquals(6, new File(src, "a.txt").length());
		}
	}

	@Test
	public void refreshTriggerReportsEachChangeOnce() throws Exception {
		File f = tmp.newFile("watched");
		// The trigger starts from the file's current timestamp, so the first check reports no
		// change.
		FileRefreshTrigger trigger = new FileRefreshTrigger(f);
		assertFalse(trigger.onRefresh());
		// A 5-second jump is well beyond the coarsest file-system timestamp resolution. The change
		// is reported once, then no more.
		f.setLastModified(f.lastModified() + 5000);
		assertTrue(trigger.onRefresh());
		assertFalse(trigger.onRefresh());
		f.delete();
		// A deleted file does not count as a change.
		assertFalse(trigger.onRefresh());
	}

	@Test
	public void xmlIsPrettyPrintedToAFileAndInPlace() throws Exception {
		String out = tmp.getRoot() + "/out.xml";
		XMLPrintHelper.prettyPrint("<a><b>1</b></a>", out);
		String printed = new String(FileOperation.readFile(out), "UTF-8");
		assertTrue(printed, printed.contains("<a>\n") && printed.contains("<b>1</b>"));
		FileOperation.writeFile(out, "<c><d/></c>", "UTF-8");
		XMLPrintHelper.prettyPrint(out);
		assertTrue(new String(FileOperation.readFile(out), "UTF-8").contains("<c>\n"));
		// Malformed XML must neither throw nor overwrite the file, which still holds the earlier
		// pretty-printed <c> document.
		XMLPrintHelper.prettyPrint("<a><b>1</a>", out);
		assertTrue(new String(FileOperation.readFile(out), "UTF-8").contains("<c>\n"));
	}

	@Test
	public void rejectedTaskRunsInTheCallerOrWaitsForItsOwnThread() throws Exception {
		CountDownLatch busy = new CountDownLatch(1);
		// One worker and a SynchronousQueue: while the worker is blocked on the latch, every later
		// execute is rejected and passed to the handler.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new DirectlyRunExecutionHandler(0));
		pool.execute(() -> awaitQuietly(busy));
		AtomicReference<Thread> ran = new AtomicReference<Thread>();
		pool.execute(() -> ran.set(Thread.currentThread()));
		assertSame(Thread.currentThread(), ran.get());

		// With 5000 the task runs on a thread named "Thread-DirectlyRunExecutionHandler". Its
		// result is read right after execute returns.
		pool.setRejectedExecutionHandler(new DirectlyRunExecutionHandler(5000));
		pool.execute(() -> ran.set(Thread.currentThread()));
		assertEquals("Thread-DirectlyRunExecutionHandler", ran.get().getName());

		// Three blocking tasks go through a handler built with (20, 1). Each execute call returns,
		// and only one task has begun running.
		pool.setRejectedExecutionHandler(new DirectlyRunExecutionHandler(20, 1));
		AtomicInteger running = new AtomicInteger();
		for (int i = 0; i < 3; i++) {
			pool.execute(() -> {
				running.incrementAndGet();
				awaitQuietly(busy);
			});
		}
		assertEquals(1, running.get());
		// Releases the worker and every task blocked on the latch, so shutdown can finish.
		busy.countDown();
		pool.shutdown();
	}

	@Test
	public void sequenceNumbersCarryTheNodeAndCount() {
		System.setProperty("com.renribex.esb.client.location", "node1");
		String first = SequenceGenerator.getInstance().generate();
		String second = SequenceGenerator.getInstance().generate();
		// The expected shape is an optional prefix, the node "node1", 14 digits, then 6 digits.
		// Two calls must differ.
		assertTrue(first, first.matches("(.+-)?node1-\\d{14}-\\d{6}"));
		assertNotEquals(first, second);
	}

	private static void awaitQuietly(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that await cleared.
			Thread.currentThread().interrupt();
		}
	}
}
