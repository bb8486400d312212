/*
 * Concrete driver whose static initializer passes a new instance to AbstractDriver.initialize.
 */
package com.ralrerix.hive.jdbc41;

import com.ralrerix.hive.hs2.common.HS2CommonDriver;
import com.ralrerix.hiveserver2.hive.core.Hive2JDBCDriver;
import com.ralrerix.hiveserver2.jdbc.common.AbstractDriver;
import com.ralrerix.support.InvariantName;

@InvariantName
public class HS2Driver extends HS2CommonDriver {

  static {
    try {
      AbstractDriver.initialize(new HS2Driver(), Hive2JDBCDriver.class.getName());
    } catch (final Exception e) {
      // Exceptions are printed, not rethrown, so class initialization still completes.
      System.err.println(e.getLocalizedMessage());
    }
  }

}
