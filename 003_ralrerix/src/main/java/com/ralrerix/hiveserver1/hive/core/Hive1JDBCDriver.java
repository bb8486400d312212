package com.ralrerix.hiveserver1.hive.core;

import com.ralrerix.hiveserver1.dsi.core.interfaces.IEnvironment;
import com.ralrerix.hiveserver1.hive.api.HiveServer1ClientFactory;
import com.ralrerix.hiveserver1.hivecommon.api.IHiveClientFactory;
import com.ralrerix.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.hiveserver1.hivecommon.querytranslation.IQueryGenerator;
import com.ralrerix.hiveserver1.hivecommon.querytranslation.IQueryTranslator;
import com.ralrerix.hiveserver1.hivecommon.querytranslation.hql.HiveQueryTranslator;
import com.ralrerix.hiveserver1.support.exceptions.ErrorException;

/**
 * Driver for Hive Server 1. It wires in HiveServer1ClientFactory and the shared translator, and
 * has no query generator.
 */
public class Hive1JDBCDriver extends HiveJDBCCommonDriver
{
    //Single static instance of the query translator used for 
    //all connections and statements created by this driver.
    private static IQueryTranslator s_translator= new HiveQueryTranslator();

	/**
	 * Creates a driver for the Hive implementation.
	 * @throws ErrorException
	 */
	public Hive1JDBCDriver() throws ErrorException
	{
		super("HiveJDBCDriver", "Hive", "HiveJDBC_driver");
	}

	@Override
	public IEnvironment createEnvironment() throws ErrorException
	{
		HiveJDBCEnvironment environment = new HiveJDBCEnvironment(this);
		return environment;
	}

	@Override
	public IHiveClientFactory getClientFactory()
	{
		// A new factory is returned on each call. The factory keeps no state, so this costs
		// nothing shared.
		return new HiveServer1ClientFactory();
	}

	@Override
	public IQueryGenerator getQueryGenerator()
	{
		// No query generator for this driver.
		return null;
	}

	@Override
	public IQueryTranslator getQueryTranslator()
	{
		// Every connection gets this same object, so the translator must not keep per-connection
		// state.
		return s_translator;
	}
}
