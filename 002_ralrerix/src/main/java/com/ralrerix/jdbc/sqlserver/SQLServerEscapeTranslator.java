package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.sqlserverbase.BaseEscapeTranslator;

/**
 * The JDBC escapes of the SQL Server driver (the base layer's standard ones).
 */
public class SQLServerEscapeTranslator extends BaseEscapeTranslator {
	/**
	 * No escapes of its own; it only makes the abstract base instantiable.
	 */
	private static String footprint = "$Revision: #1 $";
}
