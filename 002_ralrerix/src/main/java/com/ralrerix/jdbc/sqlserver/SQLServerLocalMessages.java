package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.oraclebase.BaseLocalMessages;

/**
 * Driver messages of the SQL Server driver (SQLServerLocal), over those of the base layer.
 */
public class SQLServerLocalMessages extends BaseLocalMessages {
	/**
	 * Adds nothing; every message comes from BaseLocalMessages.
	 */
	private static String footprint = "$Revision: #1 $";
}
