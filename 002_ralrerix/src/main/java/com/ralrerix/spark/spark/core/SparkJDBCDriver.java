package com.ralrerix.spark.spark.core;

import com.ralrerix.spark.dsi.core.interfaces.IEnvironment;
import com.ralrerix.spark.hivecommon.api.DataTypeUtilities;
import com.ralrerix.spark.hivecommon.api.IHiveClientFactory;
import com.ralrerix.spark.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.spark.hivecommon.querytranslation.IQueryGenerator;
import com.ralrerix.spark.hivecommon.querytranslation.IQueryTranslator;
import com.ralrerix.spark.hivecommon.querytranslation.hql.HiveQueryTranslator;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TTypeId;
import com.ralrerix.spark.spark.api.AOSSExtendedHS2Factory;
import com.ralrerix.spark.support.exceptions.ErrorException;

/**
 * SparkJDBCDriver driver extends HiveJDBCCommonDriver
 */
public class SparkJDBCDriver extends HiveJDBCCommonDriver
{

  /**
   * Constructor
   */
  public SparkJDBCDriver() throws ErrorException
  {
    // Initialize superclass with driver name, DBMS name and log file name
    super("SparkJDBCDriver", "Spark", "SparkJDBC_driver");

  }

  @Override
  public IEnvironment createEnvironment() throws ErrorException
  {
    return new SparkJDBCEnvironment(this);
  }

  /**
   * Returns the factory to create thrift connections.
   */
  @Override
  public IHiveClientFactory getClientFactory()
  {
    // A new factory instance is made on each call.
    return new AOSSExtendedHS2Factory();
  }

  /**
   * No query generator is provided.
   */
  @Override
  public IQueryGenerator getQueryGenerator()
  {
    // Callers must handle null, because no generator is given.
    return null;
  }

  /**
   * Gets a new instance of a HiveQueryTranslator
   */
  @Override
  public IQueryTranslator getQueryTranslator()
  {
    return new HiveQueryTranslator();
  }

  /**
   * Runs once when the class loads, before any driver instance exists, so these mappings apply
   * across the process. NULL columns are reported as VARCHAR.
   */
  static
  {
      // Map Hive types to SQL types
      DataTypeUtilities.addHiveType(TTypeId.NULL_TYPE, (short) java.sql.Types.VARCHAR);
      DataTypeUtilities.addHiveType(TTypeId.DATE_TYPE, (short) java.sql.Types.DATE);
      DataTypeUtilities.addHiveType(TTypeId.VARCHAR_TYPE, (short) java.sql.Types.VARCHAR);
  }
}
