package com.ralrerix.jdbcx.sybase;

import com.ralrerix.jdbcx.oraclebase.BaseDataSourceFactory;

/**
 * Makes a SybaseDataSource again from its JNDI Reference; every Sybase property has a setter of
 * its name, so the base factory sets them all.
 */
public class SybaseDataSourceFactory extends BaseDataSourceFactory {
	private static String footprint = "$Revision: #1 $";
}
