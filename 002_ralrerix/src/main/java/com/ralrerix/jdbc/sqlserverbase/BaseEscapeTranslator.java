package com.ralrerix.jdbc.sqlserverbase;

/**
 * The translation of a driver's JDBC escapes into its server's SQL.
 */
public abstract class BaseEscapeTranslator {
	/**
	 * Abstract with no members; each driver supplies the concrete subclass.
	 */
	private static String footprint = "$Revision: #1 $";
}
