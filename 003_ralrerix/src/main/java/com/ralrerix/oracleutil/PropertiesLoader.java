package com.ralrerix.oracleutil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a properties resource that lies beside the given class.
 */
public class PropertiesLoader {
	private static String footprint = "$Revision: #1 $";

	private final Class<?> anchor;
	private final String name;

	public PropertiesLoader(Class<?> anchor, String name) {
		this.anchor = anchor;
		this.name = name;
	}

	public Properties load() throws UtilException {
		Properties p = new Properties();
		try (InputStream in = anchor.getResourceAsStream(name)) {
			if (in == null)
				throw new UtilException(1001, new String[] { name });
			p.load(in);
		} catch (IOException e) {
			throw new UtilException(1001, new String[] { name });
		}
		return p;
	}
}
