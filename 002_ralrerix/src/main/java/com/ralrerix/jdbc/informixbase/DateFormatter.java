package com.ralrerix.jdbc.informixbase;

/**
 * The month, day and year parts of a date pattern, for a date literal written
 * without a date.
 */
public interface DateFormatter {
	static final String footprint = "$Revision: #1 $";

	/**
	 * The three parts are returned separately as strings. This interface fixes no order among
	 * them.
	 */
	String month();

	String day();

	String year();
}
