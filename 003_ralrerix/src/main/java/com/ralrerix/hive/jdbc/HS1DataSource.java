/*
 * JDBC 4.2 data source for Hive server type 1. When the class loads, its static block hands the
 * Hive1JDBCDriver class name to the base initializer. The overrides supply the "hive"
 * sub-protocol, the URL parsing and the object factory.
 */
package com.ralrerix.hive.jdbc;

import com.ralrerix.hiveserver1.hive.core.Hive1JDBCDriver;
import com.ralrerix.hiveserver1.hive.jdbc42.HiveJDBC42ObjectFactory;
import com.ralrerix.hiveserver1.hivecommon.core.CoreUtils;
import com.ralrerix.hiveserver1.jdbc.common.AbstractDataSource;
import com.ralrerix.hiveserver1.jdbc.common.JDBCObjectFactory;
import com.ralrerix.hiveserver1.jdbc.jdbc42.JDBC42AbstractDataSource;
import com.ralrerix.support.InvariantName;

import java.util.Properties;

@InvariantName
public class HS1DataSource extends JDBC42AbstractDataSource {
	static {
		AbstractDataSource.initialize(Hive1JDBCDriver.class.getName());
	}

	@Override
	protected String getSubProtocol() {
		return "hive";
	}

	@Override
	protected boolean parseSubName(String fullName, Properties props) {
		boolean status = CoreUtils.parseSubName(fullName, props);
		// These keys are set after parsing and whatever status is returned, so they replace any
		// values the parser stored under them.
		props.put("HiveServerType", "1");
		props.put("DatabaseType", "Hive");
		return status;
	}

	@Override
	protected JDBCObjectFactory createJDBCObjectFactory() {
		return new HiveJDBC42ObjectFactory();
	}
}
