package com.ralrerix.jdbc.sybasebase;

/**
 * Messages of a Sybase driver (see the base layer's BaseLocalMessages).
 */
public class BaseLocalMessages extends com.ralrerix.jdbc.oraclebase.BaseLocalMessages {
	private static String footprint = "$Revision: #1 $";
}
