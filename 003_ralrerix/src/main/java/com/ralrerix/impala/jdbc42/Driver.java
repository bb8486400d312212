package com.ralrerix.impala.jdbc42;

import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.impala.common.ImpalaJDBC42Driver;
import com.ralrerix.impala.impala.common.ImpalaJDBCObjectFactory;
import com.ralrerix.impala.impala.core.ImpalaJDBC;
import com.ralrerix.impala.jdbc.common.AbstractDriver;
import com.ralrerix.impala.jdbc.common.JDBCObjectFactory;
import com.ralrerix.impala.jdbc.jdbc42.JDBC42AbstractDriver;
import com.ralrerix.support.InvariantName;

import java.util.Properties;

/**
 * The JDBC 4.2 entry of the Impala driver: URLs jdbc:impala://host[:port][/schema][;key=value]...
 * reach the DSI driver ImpalaJDBC42Driver over the HiveServer2 protocol.
 */
@InvariantName
public class Driver extends JDBC42AbstractDriver {
	static {
		try {
			// Runs when the class loads. A failure is only printed to stderr: the class still
			// loads and the caller that loaded it gets no exception.
			AbstractDriver.initialize(new Driver(), ImpalaJDBC42Driver.class.getName());
		} catch (Exception e) {
			System.err.println(e.getLocalizedMessage());
		}
	}

	@Override
	protected String getSubProtocol() {
		return ImpalaJDBC.IMPALA_SUBPROTOCAL_NAME;
	}

	@Override
	protected boolean parseSubName(String fullName, Properties props) {
		boolean status = CoreUtils.parseSubName(fullName, props);
		// Put after parsing, so these two values always end as set here, whatever the URL held for
		// the same keys.
		props.put("HiveServerType", "2");
		props.put("DatabaseType", ImpalaJDBC.CONN_DB_IMPALA_VALUE);
		return status;
	}

	@Override
	protected JDBCObjectFactory createJDBCObjectFactory() {
		return new ImpalaJDBCObjectFactory();
	}
}
