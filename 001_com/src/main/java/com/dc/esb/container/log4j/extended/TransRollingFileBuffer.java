package com.dc.esb.container.log4j.extended;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.log4j.helpers.LogLog;

/**
 * The log file of one transaction. Each write is appended to the file at once, so nothing is held
 * back when the appender's buffer map is cleared; missing directories are created.
 */
public class TransRollingFileBuffer {

	private final File file;

	public TransRollingFileBuffer(String filename) {
		this.file = new File(filename);
	}

	/**
	 * Synchronized so two threads writing to one buffer do not interleave. Each write opens and
	 * closes the file, so no handle stays open.
	 */
	public synchronized void write(String content) {
		// The absolute form gives a bare name such as "a.log" a parent directory to check.
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true))) {
			w.write(content);
		} catch (IOException e) {
			// A failed write is reported through log4j's internal log and not thrown, so that
			// content is lost.
			LogLog.error("Write to " + file + " failed!", e);
		}
	}
}
