/*
 * Reads a whole file into memory as UTF-8 text and turns the checked IOException into an
 * UncheckedIOException.
 */
package com.dc.esc.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

	/** The file's text, read as UTF-8. */
	public static String readFile(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
