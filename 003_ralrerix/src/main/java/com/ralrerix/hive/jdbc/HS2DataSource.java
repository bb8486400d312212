/*
 * JDBC 4.2 data source for Hive server type 2. When the class loads, its static block gives the
 * Hive2JDBCDriver class name to the base initializer. The overrides supply the "hive2"
 * sub-protocol, the URL parsing and the hiveserver2 object factory.
 */
package com.ralrerix.hive.jdbc;

import com.ralrerix.hiveserver2.hive.core.Hive2JDBCDriver;
import com.ralrerix.hiveserver2.hive.jdbc42.HiveJDBC42ObjectFactory;
import com.ralrerix.hiveserver2.hivecommon.core.CoreUtils;
import com.ralrerix.hiveserver2.jdbc.common.AbstractDataSource;
import com.ralrerix.hiveserver2.jdbc.common.JDBCObjectFactory;
import com.ralrerix.hiveserver2.jdbc.jdbc42.JDBC42AbstractDataSource;
import com.ralrerix.support.InvariantName;

import java.util.Properties;

@InvariantName
public class HS2DataSource extends JDBC42AbstractDataSource {
	static {
		AbstractDataSource.initialize(Hive2JDBCDriver.class.getName());
	}

	@Override
	protected String getSubProtocol() {
		return "hive2";
	}

	@Override
	protected boolean parseSubName(String fullName, Properties props) {
		boolean status = CoreUtils.parseSubName(fullName, props);
		// This is put after parsing and regardless of status, so "2" replaces any parsed
		// HiveServerType.
		props.put("HiveServerType", "2");
		props.put("DatabaseType", "Hive");
		return status;
	}

	@Override
	protected JDBCObjectFactory createJDBCObjectFactory() {
		return new HiveJDBC42ObjectFactory();
	}
}
