/*
 * Abstract driver base for server type 1 on the "hive" subprotocol: CoreUtils parses each subname
 * into properties, which are tagged afterwards, and a HiveJDBC41ObjectFactory builds the JDBC
 * objects.
 */
package com.ralrerix.hive.hs1.common;

import com.ralrerix.hiveserver1.hive.jdbc41.HiveJDBC41ObjectFactory;
import com.ralrerix.hiveserver1.hivecommon.core.CoreUtils;
import com.ralrerix.hiveserver1.jdbc.common.JDBCObjectFactory;
import com.ralrerix.hiveserver1.jdbc.jdbc41.JDBC41AbstractDriver;
import com.ralrerix.support.InvariantName;

import java.util.Properties;

@InvariantName
public abstract class HS1CommonDriver extends JDBC41AbstractDriver {

  @Override
  protected String getSubProtocol() {
    return "hive";
  }

  @Override
  protected boolean parseSubName(final String inSubName, final Properties outProperties) {
    final boolean result = CoreUtils.parseSubName(inSubName, outProperties);
    // Written after the parse, so these keys always end with these values; the parse outcome is
    // returned unchanged even when it is false.
    outProperties.put("HiveServerType", "1");
    outProperties.put("DatabaseType", "Hive");
    return result;
  }

  @Override
  protected JDBCObjectFactory createJDBCObjectFactory() {
    return new HiveJDBC41ObjectFactory();
  }

}
