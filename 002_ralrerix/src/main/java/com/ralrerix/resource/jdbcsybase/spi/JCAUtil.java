package com.ralrerix.resource.jdbcsybase.spi;

/**
 * Helpers of the Sybase managed connection factory (those of the base factory).
 */
public class JCAUtil extends com.ralrerix.resource.jdbcoracle.spi.JCAUtil {
	/**
	 * Adds no members; isEqual comes from the base class.
	 */
	private static String footprint = "$Revision: #1 $";
}
