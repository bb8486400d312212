package com.ralrerix.jdbcx.sqlserverbase;

/**
 * The data source of the SQL Server driver: the base layer's data source.
 */
public class BaseDataSource extends com.ralrerix.jdbcx.oraclebase.BaseDataSource {
	/**
	 * The fixed UID keeps serialized instances readable only while the serialized fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private static String footprint = "$Revision: #1 $";
}
