package com.ralrerix.googlebigquery.jdbc42;

import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.jdbc42.BQJDBC42ObjectFactory;
import com.ralrerix.googlebigquery.jdbc.common.AbstractDriver;
import com.ralrerix.googlebigquery.jdbc.common.CommonCoreUtils;
import com.ralrerix.googlebigquery.jdbc.common.JDBCObjectFactory;
import com.ralrerix.googlebigquery.jdbc.jdbc42.JDBC42AbstractDriver;

import java.util.Properties;

/**
 * The JDBC 4.2 entry of the BigQuery driver: URLs jdbc:bigquery://host[:port][;key=value]...
 * reach the DSI driver BQDriver.
 */
public class Driver extends JDBC42AbstractDriver {
	static {
		try {
			// Registers an instance under BQDriver's class name, so bigquery URLs reach that DSI
			// driver.
			AbstractDriver.initialize(new Driver(), BQDriver.class.getName());
		} catch (Exception e) {
			// A failure is only printed, so loading the class still succeeds.
			System.err.println(e.getLocalizedMessage());
		}
	}

	@Override
	protected String getSubProtocol() {
		return "bigquery";
	}

	@Override
	protected boolean parseSubName(String subName, Properties props) {
		return CommonCoreUtils.parseSubName(subName, props);
	}

	@Override
	protected JDBCObjectFactory createJDBCObjectFactory() {
		return new BQJDBC42ObjectFactory();
	}
}
