/*
 * JDBC 4.2 driver for Hive server type 2. When the class loads, it registers a fresh instance of
 * itself, together with the Hive2JDBCDriver class name, through the base initializer. The
 * overrides mirror HS2DataSource: "hive2" sub-protocol, the same URL parsing and the same factory.
 */
package com.ralrerix.hive.jdbc;

import com.ralrerix.hiveserver2.hive.core.Hive2JDBCDriver;
import com.ralrerix.hiveserver2.hive.jdbc42.HiveJDBC42ObjectFactory;
import com.ralrerix.hiveserver2.hivecommon.core.CoreUtils;
import com.ralrerix.hiveserver2.jdbc.common.AbstractDriver;
import com.ralrerix.hiveserver2.jdbc.common.JDBCObjectFactory;
import com.ralrerix.hiveserver2.jdbc.jdbc42.JDBC42AbstractDriver;
import com.ralrerix.support.InvariantName;

import java.util.Properties;

@InvariantName
public class HS2Driver extends JDBC42AbstractDriver {
	static {
		try {
			// An Exception thrown during registration is only printed to standard error, so
			// loading the class still completes.
			AbstractDriver.initialize(new HS2Driver(), Hive2JDBCDriver.class.getName());
		} catch (Exception e) {
			System.err.println(e.getLocalizedMessage());
		}
	}

	@Override
	protected String getSubProtocol() {
		return "hive2";
	}

	@Override
	protected boolean parseSubName(String fullName, Properties props) {
		boolean status = CoreUtils.parseSubName(fullName, props);
		// These are written after parsing, so they override any parsed values for these keys, even
		// when status is false.
		props.put("HiveServerType", "2");
		props.put("DatabaseType", "Hive");
		return status;
	}

	@Override
	protected JDBCObjectFactory createJDBCObjectFactory() {
		return new HiveJDBC42ObjectFactory();
	}
}
