package com.ralrerix.oracleutil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens the spy log file.
 */
public final class FileUtil {
	private static String footprint = "$Revision: #1 $";

	public static OutputStream openOutputStream(String fileName, boolean append) throws IOException {
		// With append false, an existing file is truncated. The caller closes the stream.
		return new FileOutputStream(fileName, append);
	}
}
