/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import java.util.Properties;

public class JCo {
	private static final Properties sProperties = new Properties();

	/** Tracing is not written by the stand-in; the level and path are kept as properties. */
	public static void setTrace(int level, String path) {
		sProperties.setProperty("jco.trace_level", Integer.toString(level));
		sProperties.setProperty("jco.trace_path", path);
	}

	public static void setProperty(String key, String value) {
		sProperties.setProperty(key, value);
	}

	public static String getProperty(String key) {
		return sProperties.getProperty(key);
	}

	public static JCoThroughput createThroughput() {
		return new JCoThroughput();
	}
}
