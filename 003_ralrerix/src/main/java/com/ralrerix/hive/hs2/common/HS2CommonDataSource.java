/*
 * Abstract data source base for server type 2 on the "hive2" subprotocol: CoreUtils turns each
 * subname into properties, which are then tagged, and a HiveJDBC41ObjectFactory supplies JDBC
 * objects.
 */
package com.ralrerix.hive.hs2.common;

import com.ralrerix.hiveserver2.hive.jdbc41.HiveJDBC41ObjectFactory;
import com.ralrerix.hiveserver2.hivecommon.core.CoreUtils;
import com.ralrerix.hiveserver2.jdbc.common.JDBCObjectFactory;
import com.ralrerix.hiveserver2.jdbc.jdbc41.JDBC41AbstractDataSource;
import com.ralrerix.support.InvariantName;

import java.util.Properties;

@InvariantName
public abstract class HS2CommonDataSource extends JDBC41AbstractDataSource {

  @Override
  protected String getSubProtocol() {
    return "hive2";
  }

  @Override
  protected boolean parseSubName(final String inSubName, final Properties outProperties) {
    final boolean result = CoreUtils.parseSubName(inSubName, outProperties);
    // Placed after parsing so these values replace any parsed entries under the same keys; the
    // boolean from the parse passes through unchanged.
    outProperties.put("HiveServerType", "2");
    outProperties.put("DatabaseType", "Hive");
    return result;
  }

  @Override
  protected JDBCObjectFactory createJDBCObjectFactory() {
    return new HiveJDBC41ObjectFactory();
  }

}
