package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.oraclebase.PropertyRegistry;
import com.ralrerix.jdbc.sparksqlbase.BasePropertyDescriptions;

/**
 * The connection properties the SQL Server driver adds to its connection's property registry (the
 * base's property descriptions, add).
 */
public class PropertyDescriptors extends BasePropertyDescriptions {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Registers into the registry given here; nothing is added at this level.
	 */
	public PropertyDescriptors(PropertyRegistry registry) {
		super(registry);
	}
}
