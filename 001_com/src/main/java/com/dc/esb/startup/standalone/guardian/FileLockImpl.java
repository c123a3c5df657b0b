package com.dc.esb.startup.standalone.guardian;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * An exclusive lock on a file, created if missing. The operating system drops it when the process
 * ends.
 */
public class FileLockImpl implements Lock {
	private String path;
	private RandomAccessFile file;
	private FileLock lock;

	public FileLockImpl(String path) {
		this.path = path;
	}

	public boolean obtain() throws IOException {
		// "rw" creates the file when it is missing. The file stays open while the lock is held,
		// because closing its channel drops the lock.
		file = new RandomAccessFile(new File(path), "rw");
		try {
			lock = file.getChannel().tryLock();
		} catch (OverlappingFileLockException e) {
			// this JVM already holds it
			lock = null;
		}
		if (lock == null) {
			// Closed at once when the lock was not obtained, so a failed attempt leaves no open
			// handle.
			file.close();
		}
		return lock != null;
	}

	public void release() throws IOException {
		// Does nothing when the lock is not held, so calling it twice is harmless.
		if (lock != null) {
			lock.release();
			file.close();
			lock = null;
		}
	}
}
