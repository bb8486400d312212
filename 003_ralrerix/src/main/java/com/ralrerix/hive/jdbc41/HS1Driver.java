/*
 * Concrete driver whose static initializer passes a new instance to AbstractDriver.initialize.
 */
package com.ralrerix.hive.jdbc41;

import com.ralrerix.hive.hs1.common.HS1CommonDriver;
import com.ralrerix.hiveserver1.hive.core.Hive1JDBCDriver;
import com.ralrerix.hiveserver1.jdbc.common.AbstractDriver;
import com.ralrerix.support.InvariantName;

@InvariantName
public class HS1Driver extends HS1CommonDriver {

  static {
    try {
      AbstractDriver.initialize(new HS1Driver(), Hive1JDBCDriver.class.getName());
    } catch (final Exception e) {
      // Exceptions are printed, not rethrown, so class initialization still completes.
      System.err.println(e.getLocalizedMessage());
    }
  }

}
