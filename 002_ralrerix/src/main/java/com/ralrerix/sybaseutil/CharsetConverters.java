package com.ralrerix.sybaseutil;

import java.nio.charset.Charset;

/**
 * The Java character set of a character set name the server or the codePageOverride gives.
 */
public final class CharsetConverters {
	private static String footprint = "$Revision: #1 $";

	public static Charset forName(String name, ClassLoader loader) throws UtilException {
		try {
			return Charset.forName(name);
		} catch (RuntimeException e) {
			throw new UtilException("Unsupported character set: " + name, e);
		}
	}
}
