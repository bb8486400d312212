/*
 * Adds no members to BaseLocalMessages; BaseMessages loads it by name for driver "Oracle" and
 * gives it the OracleLocal bundle.
 */
package com.ralrerix.jdbc.oracle;

import com.ralrerix.jdbc.oraclebase.BaseLocalMessages;

public class OracleLocalMessages extends BaseLocalMessages {
	private static String footprint = "$Revision: #4 $";
}
