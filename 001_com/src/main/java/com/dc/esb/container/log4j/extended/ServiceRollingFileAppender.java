/*
 * Extends log4j's RollingFileAppender to split output by service. Events from a thread whose
 * service id is set in ThreadLocalVariables go to that service's own file; all other events go to
 * the common file. Both kinds of file live in a yyyyMM/dd day directory under the configured
 * folder, fixed when setFile runs. Each service file has its own counting writer, kept in a
 * ServiceAppender in a concurrent map, and rolls over by size into numbered backups as the base
 * class does. close shuts the common writer and then every service writer.
 */
package com.dc.esb.container.log4j.extended;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

public class ServiceRollingFileAppender extends RollingFileAppender {

	/**
	 * The day directory in use. It is empty until the first setFile or the first service event,
	 * then reused for every service file.
	 */
	protected String currDir = "";

	/**
	 * The configured folder (the File option), under which the date directories are made.
	 */
	protected String baseDir = "";

	/**
	 * One entry per service id; setServiceFile replaces the entry each time it reopens that
	 * service's file.
	 */
	protected ConcurrentHashMap<String, ServiceAppender> sappenders = new ConcurrentHashMap<String, ServiceAppender>();

	private class ServiceAppender {
		private String serviceid = "";
		/**
		 * The size at which the next rollover may run; 0 leaves maxFileSize as the only limit.
		 */
		private long nextRollover = 0;
		private CountingQuietWriter writer = null;
		private String filename = "";

		public String getServiceid() {
			return serviceid;
		}

		public void setServiceid(String serviceid) {
			this.serviceid = serviceid;
		}

		public long getNextRollover() {
			return nextRollover;
		}

		public void setNextRollover(long nextRollover) {
			this.nextRollover = nextRollover;
		}

		public CountingQuietWriter getWriter() {
			return writer;
		}

		public void setWriter(CountingQuietWriter writer) {
			this.writer = writer;
		}

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}
	}

	/**
	 * Picks the target by the calling thread's service id. Null or empty goes through the base
	 * class to the common file; any other id goes to that service's own writer, which is opened on
	 * first use.
	 */
	protected void subAppend(LoggingEvent event) {
		String sid = ThreadLocalVariables.getServiceid();

		if (sid == null || sid.equals("")) {
			super.subAppend(event);
		} else {
			ServiceAppender sappender = sappenders.get(sid);
			if (sappender == null) {
				if ("".equals(currDir))
					currDir = createDateDir(fileName);
				try {
					// Opens the day directory's file named after the id, such as SVC1.log for id
					// SVC1, using this appender's append, buffering and buffer size settings.
					setServiceFile(sid, new StringBuilder().append(currDir)
							.append(File.separator).append(sid).append(".log")
							.toString(), fileAppend, bufferedIO, bufferSize);
					// Read back from the map because setServiceFile registers a new
					// ServiceAppender rather than returning it. If opening failed, sappender stays
					// null and the event is not written to a service file.
					sappender = sappenders.get(sid);
				} catch (IOException e) {
					LogLog.error("Create service writer failed!", e);
				}
			}

			if (sappender != null && sappender.getWriter() != null) {
				String content = "";
				content = layout.format(event);

				sappender.getWriter().write(content);

				if (immediateFlush) {
					sappender.getWriter().flush();
				}

				long size = sappender.getWriter().getCount();
				// Both limits must be reached: maxFileSize and the mark set by the previous
				// rollover attempt.
				if (size >= maxFileSize && size >= sappender.getNextRollover()) {
					serviceRollOver(sappender);
				}
			}
		}
	}

	/**
	 * Shifts backups as log4j does: the oldest .N is deleted, each .i becomes .i+1 from N-1 down
	 * to 1, the current file becomes .1, and an empty file is opened. A failed delete or shift
	 * stops the shifting; if only the final rename fails, the current file is reopened for append.
	 */
	private void serviceRollOver(ServiceAppender sappender) {

		if (sappender.getWriter() != null) {
			long size = sappender.getWriter().getCount();
			LogLog.debug(new StringBuilder().append("rolling over count=")
					.append(size).toString());
			// Example: with maxFileSize 10 MB and a count of 10.2 MB, the mark becomes 20.2 MB, so
			// a failed rollover is not retried on every event.
			sappender.setNextRollover(size + maxFileSize);
		}

		LogLog.debug(new StringBuilder().append("maxBackupIndex=")
				.append(maxBackupIndex).toString());

		boolean renameSucceeded = true;

		// With maxBackupIndex 0 this block is skipped and the file is reopened below without
		// append, which truncates it.
		if (maxBackupIndex > 0) {
			File file = new File(
					new StringBuilder().append(sappender.getFilename())
							.append('.').append(maxBackupIndex).toString());
			if (file.exists()) {
				renameSucceeded = file.delete();
			}

			for (int i = maxBackupIndex - 1; (i >= 1) && renameSucceeded; i--) {

				file = new File(new StringBuilder().append(
						sappender.getFilename()).append(".").append(i)
						.toString());
				if (file.exists()) {
					File target = new File(new StringBuilder().append(
							sappender.getFilename()).append('.').append(i + 1)
							.toString());
					LogLog.debug(new StringBuilder().append("Renaming file ")
							.append(file).append(" to ").append(target)
							.toString());
					renameSucceeded = file.renameTo(target);
				}
			}

			if (renameSucceeded) {
				File target = new File(new StringBuilder().append(
						sappender.getFilename()).append(".").append(1)
						.toString());

				try {
					sappender.getWriter().close();
				} catch (IOException e) {
					LogLog.error("Could not close " + sappender.getFilename(), e);
				}

				file = new File(sappender.getFilename());

				LogLog.debug(new StringBuilder().append("Renaming file ")
						.append(file).append(" to ").append(target).toString());
				renameSucceeded = file.renameTo(target);

				// The current file could not be renamed, so it is reopened for append, and the new
				// ServiceAppender takes over the advanced mark.
				if (!renameSucceeded) {
					try {
						setServiceFile(sappender.getServiceid(), sappender
								.getFilename(), true, bufferedIO, bufferSize);
						sappenders.get(sappender.getServiceid()).setNextRollover(sappender.getNextRollover());
					} catch (IOException e) {
						LogLog.error(new StringBuilder().append("setFile(")
								.append(sappender.getFilename()).append(
										", true) call failed.").toString(), e);
					}
				}
			}

		}

		// Reached after a successful rename, or when no backups are kept.
		if (renameSucceeded) {

			try {
				setServiceFile(sappender.getServiceid(), sappender.getFilename(), false,
						bufferedIO, bufferSize);
				sappender.setNextRollover(0);
			} catch (IOException e) {
				LogLog.error(new StringBuilder().append("setFile(").append(
						sappender.getFilename()).append(", false) call failed.").toString(), e);
			}
		}

	}
	
	/**
	 * The path is built under the configured folder, not from the parameter. For example, a date of
	 * 2024-03-05 gives baseDir/202403/05.
	 */
	private String createDateDir(String filename){
		Date currDate = new Date();
		currDate.setTime(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(currDate);
		String[] strs = dateString.split("-");
		return new StringBuilder().append(baseDir).append(File.separator).append(strs[0])
				.append(strs[1]).append(File.separator)
				.append(strs[2]).toString();
	}

	/**
	 * Opens a service file and registers a fresh ServiceAppender under its id, replacing and
	 * closing any earlier one.
	 */
	private synchronized void setServiceFile(String serviceid, String fileName,
			boolean append, boolean bufferedIO, int bufferSize)
			throws IOException {
		LogLog.debug(new StringBuilder().append("setFile called: ").append(
				fileName).append(", ").append(append).toString());

		// It does not make sense to have immediate flush and bufferedIO.
		if (bufferedIO) {
			setImmediateFlush(false);
		}

		// The writer this one replaces is closed first, as reset() does for the common file.
		ServiceAppender old = sappenders.get(serviceid);
		if (old != null && old.getWriter() != null) {
			try {
				old.getWriter().close();
			} catch (IOException e) {
				LogLog.error("Could not close " + old.getFilename(), e);
			}
		}

		FileOutputStream ostream = null;
		try {
			ostream = new FileOutputStream(fileName, append);
		} catch (FileNotFoundException ex) {
			// If the open fails, missing parent directories are created and the open is tried once
			// more. If the directory already existed or could not be made, the original exception
			// is rethrown.
			String parentName = new File(fileName).getParent();
			if (parentName != null) {
				File parentDir = new File(parentName);
				if (!parentDir.exists() && parentDir.mkdirs()) {
					ostream = new FileOutputStream(fileName, append);
				} else {
					throw ex;
				}
			} else {
				throw ex;
			}
		}
		Writer fw = createWriter(ostream);
		if (bufferedIO) {
			fw = new BufferedWriter(fw, bufferSize);
		}
		CountingQuietWriter cqw = new CountingQuietWriter(fw, errorHandler);
		// In append mode the count starts at the existing file length, so rollover also counts
		// bytes written before this open.
		if (append) {
			File f = new File(fileName);
			cqw.setCount(f.length());
		}
		// writeHeader writes the layout header through the common writer qw, not through cqw.
		writeHeader();
		LogLog.debug("setFile ended");

		ServiceAppender sp = new ServiceAppender();
		sp.setServiceid(serviceid);
		sp.setFilename(fileName);
		sp.setNextRollover(0);
		sp.setWriter(cqw);
		sappenders.put(serviceid, sp);
	}

	/**
	 * Receives the configured File option. The base class stores it in fileName, and it is copied
	 * to baseDir here before the four-argument setFile replaces fileName with the resolved
	 * common.log path.
	 */
	public void setFile(String file) {
		super.setFile(file);
		baseDir = fileName;
	}

	public synchronized void setFile(String fileName, boolean append,
			boolean bufferedIO, int bufferSize) throws IOException {
		LogLog.debug(new StringBuilder().append("setFile called: ").append(
				fileName).append(", ").append(append).toString());

		// It does not make sense to have immediate flush and bufferedIO.
		if (bufferedIO) {
			setImmediateFlush(false);
		}

		// Computed from the current date on each call; service files opened later use this
		// directory until setFile runs again.
		currDir = createDateDir(fileName);
		
		// The path argument is replaced: the common file is always common.log inside the day
		// directory.
		fileName = new StringBuilder().append(currDir).append(File.separator).append("common.log").toString();

		// reset closes the previous common writer before the new one is opened.
		this.reset();
		
		FileOutputStream ostream = null;
		try {
			ostream = new FileOutputStream(fileName, append);
		} catch (FileNotFoundException ex) {
			String parentName = new File(fileName).getParent();
			if (parentName != null) {
				File parentDir = new File(parentName);
				if (!parentDir.exists() && parentDir.mkdirs()) {
					ostream = new FileOutputStream(fileName, append);
				} else {
					throw ex;
				}
			} else {
				throw ex;
			}
		}
		Writer fw = createWriter(ostream);
		if (bufferedIO) {
			fw = new BufferedWriter(fw, bufferSize);
		}
		this.qw = new CountingQuietWriter(fw, errorHandler);
		// log4j's rollOver() renames and reopens this resolved path.
		this.fileName = fileName;
		this.fileAppend = append;
		this.bufferedIO = bufferedIO;
		this.bufferSize = bufferSize;
		// As for service files, the count starts at the existing length when appending.
		if (append) {
			File f = new File(fileName);
			((CountingQuietWriter) qw).setCount(f.length());
		}
		writeHeader();
		LogLog.debug("setFile ended");
	}

	/**
	 * Closes the common writer first, then each service writer; the map keeps its entries.
	 */
	public void close() {
		super.close();
		for (ServiceAppender sappender : sappenders.values()) {
			try {
				sappender.getWriter().close();
			} catch (IOException e) {
				LogLog.error("Could not close " + sappender.getFilename(), e);
			}
		}
	}
}
