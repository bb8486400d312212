package com.ralrerix.jdbcx.oraclebase;

/**
 * Something other than a statement that a handle hands out and must close with itself.
 */
public interface TrackedResource extends AutoCloseable {
	/**
	 * Interface fields are implicitly public, static and final.
	 */
	static final String footprint = "$Revision: #1 $";
}
