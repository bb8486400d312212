package com.ralrerix.spark.jdbc41;

import com.ralrerix.spark.hivecommon.core.CoreUtils;
import com.ralrerix.spark.jdbc.common.AbstractDriver;
import com.ralrerix.spark.jdbc.common.JDBCObjectFactory;
import com.ralrerix.spark.jdbc.jdbc41.JDBC41AbstractDriver;
import com.ralrerix.spark.jdbc.jdbc41.JDBC41ObjectFactory;
import com.ralrerix.spark.spark.core.SparkJDBCDriver;
import com.ralrerix.support.InvariantName;

import java.util.Properties;

/**
 * The registered java.sql.Driver of the Spark driver ("jdbc:spark://host:port/schema;key=value"),
 * as HS2Driver is for Hive: the URL reaches SparkJDBCDriver, a HiveServer2 connection to a Spark
 * server.
 */
@InvariantName
public class SparkDriver extends JDBC41AbstractDriver {
  static {
    try {
      // Runs at class load. A failure is only printed, so the class still loads but the driver may
      // stay unregistered.
      AbstractDriver.initialize(new SparkDriver(), SparkJDBCDriver.class.getName());
    } catch (final Exception e) {
      System.err.println(e.getLocalizedMessage());
    }
  }

  @Override
  protected String getSubProtocol() {
    return "spark";
  }

  @Override
  protected boolean parseSubName(final String inSubName, final Properties outProperties) {
    final boolean result = CoreUtils.parseSubName(inSubName, outProperties);
    // Set after parsing, so these values override any HiveServerType or DatabaseType given in the
    // URL.
    outProperties.put("HiveServerType", "2");
    outProperties.put("DatabaseType", "Spark");
    return result;
  }

  @Override
  protected JDBCObjectFactory createJDBCObjectFactory() {
    return new JDBC41ObjectFactory();
  }
}
