package com.ralrerix.jdbc.mongodbbase;

import com.ralrerix.postgresqlutil.PropertiesLoader;
import com.ralrerix.postgresqlutil.UtilException;

import java.sql.SQLException;

/**
 * The driver's information of the database metadata: its version, from the &lt;driver&gt;.properties
 * file beside the driver's classes.
 */
public class BaseDatabaseMetaData {
	protected final BaseConnection connection;
	protected final MetaDataOptions options;

	public BaseDatabaseMetaData(BaseConnection connection, MetaDataOptions options) {
		this.connection = connection;
		this.options = options;
	}

	static String versionValue(Class<?> anchor, String driverName, String key) throws UtilException {
		// The file is the driver name lowercased plus .properties: MongoDB reads
		// mongodb.properties. A missing key gives "0".
		return new PropertiesLoader(anchor, driverName.toLowerCase() + ".properties").load().getProperty(key, "0").trim();
	}

	/** An int value of the driver's properties file (0 when missing). */
	public static int driverInfo(String key, BaseDriver driver) {
		try {
			// A missing file (UtilException) or a value that is not an int gives 0, never an
			// error.
			return Integer.parseInt(versionValue(driver.getClass(), DriverFactory.resolveUrl(driver), key));
		} catch (UtilException | NumberFormatException e) {
			return 0;
		}
	}

	public String getDriverVersion() throws SQLException {
		Class<?> anchor = connection.getClass();
		// Named from the connection class here, from the driver class in driverInfo; both give the
		// same name when the classes follow DriverFactory's naming.
		String name = DriverFactory.driverName(anchor, "ImplConnection");
		try {
			// With major 2, minor 1, service pack 0 and build 1001 this gives "2.1.0.1001"; a
			// missing key shows as 0.
			return versionValue(anchor, name, "driverMajorVersion") + "." + versionValue(anchor, name, "driverMinorVersion")
					+ "." + versionValue(anchor, name, "servicePackNumber") + "." + versionValue(anchor, name, "buildid");
		} catch (UtilException e) {
			throw new SQLException(e.getMessage());
		}
	}
}
