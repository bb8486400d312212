package com.ralrerix.jdbcx.mongodbbase;

/** Interface for dependent JDBC objects.
* Dependent JDBC objects depend on other JDBC objects.
*/
interface BaseDependent {

	/**
	 * Revision marker string; holds no behavior and is read by nothing in this interface.
	 */
	public static final String footprint = "$Revision: #1 $";

	public void release();

	public Object unwrap();
}
