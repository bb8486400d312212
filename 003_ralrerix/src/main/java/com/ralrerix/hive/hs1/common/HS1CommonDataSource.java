/*
 * Abstract data source base for server type 1 on the "hive" subprotocol: CoreUtils parses each
 * subname into properties, which are then tagged, and a HiveJDBC41ObjectFactory supplies the JDBC
 * objects.
 */
package com.ralrerix.hive.hs1.common;

import com.ralrerix.hiveserver1.hive.jdbc41.HiveJDBC41ObjectFactory;
import com.ralrerix.hiveserver1.hivecommon.core.CoreUtils;
import com.ralrerix.hiveserver1.jdbc.common.JDBCObjectFactory;
import com.ralrerix.hiveserver1.jdbc.jdbc41.JDBC41AbstractDataSource;
import com.ralrerix.support.InvariantName;

import java.util.Properties;

@InvariantName
public abstract class HS1CommonDataSource extends JDBC41AbstractDataSource {
  
  @Override
  protected String getSubProtocol() {
    return "hive";
  }

  @Override
  protected boolean parseSubName(final String inSubName, final Properties outProperties) {
    final boolean result = CoreUtils.parseSubName(inSubName, outProperties);
    // Stored after parsing, so these two values override anything the parse put under the same
    // keys; the parse's boolean is returned as is.
    outProperties.put("HiveServerType", "1");
    outProperties.put("DatabaseType", "Hive");
    return result;
  }

  @Override
  protected JDBCObjectFactory createJDBCObjectFactory() {
    return new HiveJDBC41ObjectFactory();
  }

}
