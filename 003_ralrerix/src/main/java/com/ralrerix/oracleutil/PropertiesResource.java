package com.ralrerix.oracleutil;

/**
 * The metadata's name for a properties resource beside a class (see PropertiesLoader).
 */
public class PropertiesResource extends PropertiesLoader {
	private static String footprint = "$Revision: #1 $";

	public PropertiesResource(Class<?> anchor, String name) {
		// Only another name: loading and its failures are PropertiesLoader's.
		super(anchor, name);
	}
}
