/*
 * Message class that adds nothing to BaseLocalMessages but a revision string.
 */
package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.sparksqlbase.BaseLocalMessages;

public class SparkSQLLocalMessages
  extends BaseLocalMessages
{
  private static String footprint = "$Revision: #1 $";
}
