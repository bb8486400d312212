package com.ralrerix.hive.jdbc41;

import com.ralrerix.hive.hs2.common.HS2CommonDataSource;
import com.ralrerix.hiveserver2.hive.core.Hive2JDBCDriver;
import com.ralrerix.hiveserver2.jdbc.common.AbstractDataSource;
import com.ralrerix.support.InvariantName;

@InvariantName
public class HS2DataSource extends HS2CommonDataSource {

  /**
   * This is the entry to the driver, AbstractDataSource.initialize starts HS2 driver.
   */
  static {
    // Runs once at class load with the HiveServer2 core driver class name; an exception here fails
    // class initialization.
    AbstractDataSource.initialize(Hive2JDBCDriver.class.getName());
  }

}
