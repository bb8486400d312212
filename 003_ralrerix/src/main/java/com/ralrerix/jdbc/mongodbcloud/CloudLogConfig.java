package com.ralrerix.jdbc.mongodbcloud;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The logging configuration file of the cloud data sources: name=value lines, where
 * &lt;database&gt;.spyAttributes or spyAttributes give the spy attributes of a data source.
 */
public class CloudLogConfig {

	/** The spy attributes of the file for the database; null when the file or entry is missing. */
	public static String readSpyAttributes(String fileName, String databaseName) {
		Properties config = new Properties();
		// A missing or unreadable file gives null, not an error.
		try (InputStream in = new FileInputStream(fileName)) {
			config.load(in);
		} catch (IOException e) {
			return null;
		}
		// The database's own entry wins over the plain one: with db1.spyAttributes=a and
		// spyAttributes=b, db1 gets a and any other database gets b.
		String attributes = databaseName == null ? null : config.getProperty(databaseName + ".spyAttributes");
		return attributes != null ? attributes : config.getProperty("spyAttributes");
	}
}
