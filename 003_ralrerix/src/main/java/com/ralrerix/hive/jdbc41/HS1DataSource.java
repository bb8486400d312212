/*
 * Concrete data source whose class loading calls AbstractDataSource.initialize with the
 * Hive1JDBCDriver class name.
 */
package com.ralrerix.hive.jdbc41;

import com.ralrerix.hive.hs1.common.HS1CommonDataSource;
import com.ralrerix.hiveserver1.hive.core.Hive1JDBCDriver;
import com.ralrerix.hiveserver1.jdbc.common.AbstractDataSource;
import com.ralrerix.support.InvariantName;

@InvariantName
public class HS1DataSource extends HS1CommonDataSource {

  static {
    // Runs once, when the JVM initializes this class.
    AbstractDataSource.initialize(Hive1JDBCDriver.class.getName());
  }

}
