package com.ralrerix.spark.spark.core;

import com.ralrerix.spark.hivecommon.IServerVersion;

/**
 * Used to represent the version of a Spark server.
 * The constants are ordered from lowest to highest version.
 */
public enum SparkJDBCServerVersion implements IServerVersion
{
  /**
   * AUTO is first, so it compares lower than every real version in range checks.
   */
  AUTO,
  S_0_9,
  /**
   * Version checks depend on this declaration order, so new versions go at the end in ascending
   * order.
   */
  S_1_0,    // Support v3 protocol
  S_1_1,    // Support default outer join in HQL
  S_1_1_0,
  S_1_2,    // Support v6 protocol
  S_1_3,
  S_1_4,
  S_1_5,
  S_1_5_2,
  S_1_6,    // DataType: Char
  S_2_0,
  S_2_1,    // Changes to metadata result column indexes
  S_2_2
}
