package com.ralrerix.jdbcx.sqlserver;

import com.ralrerix.jdbcx.oraclebase.BaseDataSourceFactory;

/**
 * Makes a SQLServerDataSource again from its JNDI Reference; every SQL Server property has a
 * setter of its name, so the base factory sets them all.
 */
public class SQLServerDataSourceFactory extends BaseDataSourceFactory {
	private static String footprint = "$Revision: #1 $";
}
