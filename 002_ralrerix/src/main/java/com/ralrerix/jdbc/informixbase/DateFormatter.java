package com.ralrerix.jdbc.informixbase;

/**
 * The month (d), day (e) and year (b) parts of a date pattern, for a date literal written
 * without a date.
 */
public interface DateFormatter {
	static final String footprint = "$Revision: #1 $";

	String d();

	String e();

	String b();
}
