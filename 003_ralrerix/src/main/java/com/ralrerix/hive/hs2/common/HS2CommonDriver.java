/*
 * Abstract driver base for server type 2 on the "hive2" subprotocol: CoreUtils parses each subname
 * into properties, which are tagged afterwards, and a HiveJDBC41ObjectFactory builds JDBC objects.
 */
package com.ralrerix.hive.hs2.common;

import com.ralrerix.hiveserver2.hive.jdbc41.HiveJDBC41ObjectFactory;
import com.ralrerix.hiveserver2.hivecommon.core.CoreUtils;
import com.ralrerix.hiveserver2.jdbc.common.JDBCObjectFactory;
import com.ralrerix.hiveserver2.jdbc.jdbc41.JDBC41AbstractDriver;
import com.ralrerix.support.InvariantName;

import java.util.Properties;

@InvariantName
public abstract class HS2CommonDriver extends JDBC41AbstractDriver {

  @Override
  protected String getSubProtocol() {
    return "hive2";
  }

  @Override
  protected boolean parseSubName(final String inSubName, final Properties outProperties) {
    final boolean result = CoreUtils.parseSubName(inSubName, outProperties);
    // Set after parsing, so they override any parsed values under these keys; the parse result is
    // still what the method returns.
    outProperties.put("HiveServerType", "2");
    outProperties.put("DatabaseType", "Hive");
    return result;
  }

  @Override
  protected JDBCObjectFactory createJDBCObjectFactory() {
    return new HiveJDBC41ObjectFactory();
  }

}
