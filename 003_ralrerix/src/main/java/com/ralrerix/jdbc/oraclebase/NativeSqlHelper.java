package com.ralrerix.jdbc.oraclebase;

/**
 * The protocol's part in translating JDBC escapes to its SQL dialect.
 */
public interface NativeSqlHelper {
	/**
	 * Public, static and final as an interface field. A class that declares its own footprint
	 * hides this one.
	 */
	static final String footprint = "$Revision: #1 $";

	/** Where translation warnings go. */
	void attachWarnings(WarningCollector warnings);

	/**
	 * The native text of one escape ({keyword body}), or null to take the standard SQL form.
	 */
	String translateEscape(String keyword, String body);
}
