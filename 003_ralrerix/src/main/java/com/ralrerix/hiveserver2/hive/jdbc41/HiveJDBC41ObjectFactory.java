package com.ralrerix.hiveserver2.hive.jdbc41;

import com.ralrerix.hiveserver2.jdbc.jdbc41.JDBC41ObjectFactory;

/**
 * Object factory of the JDBC 4.1 Hive drivers and data sources: the JDBC 4.1 connection,
 * statements and metadata objects over the Hive DSI objects.
 */
public class HiveJDBC41ObjectFactory extends JDBC41ObjectFactory
{
}
