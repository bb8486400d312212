package com.ralrerix.jdbc.oraclebase;

/**
 * One client info property of getClientInfoProperties.
 */
public class ClientInfoEntry {
	private static String footprint = "$Revision: #1 $";

	public String name;
	/**
	 * An Integer, so an entry with no maximum length gives a null MAX_LEN.
	 */
	public Integer maxLength;
	public String defaultValue;
	public String description;
}
