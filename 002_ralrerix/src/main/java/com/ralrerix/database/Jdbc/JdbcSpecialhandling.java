package com.ralrerix.database.Jdbc;

public class JdbcSpecialhandling {

	//only redshift classes are closed asynchronously, all others synchronously
	public static boolean needCloseAsync(String resultSetClassName) {
		// Case-sensitive substring match on the class name; a null name throws
		// NullPointerException.
		return resultSetClassName.indexOf("redshift") != -1;
	}
}
