package com.ralrerix.jdbc.oraclebase;

/**
 * The arguments of a metadata call: for each, the result column it filters, its value (null for
 * no filter) and whether the value is a LIKE pattern; and the cache's parameter options.
 */
public class ParamSet {
	private static String footprint = "$Revision: #1 $";

	/** Option bit: the result holds the standard JDBC columns only. */
	public static final int STANDARD_ONLY = 1;

	/**
	 * The arrays are parallel: index i of columns, values and patterns describes the same
	 * argument.
	 */
	public final int[] columns;
	public final Object[] values;
	public final boolean[] patterns;
	public final int options;

	public ParamSet(int[] columns, Object[] values, boolean[] patterns, int options) {
		this.columns = columns;
		this.values = values;
		this.patterns = patterns;
		this.options = options;
	}

	/**
	 * Options is a bit set; for example, options 3 has STANDARD_ONLY set.
	 */
	public boolean isStandardOnly() {
		return (options & STANDARD_ONLY) != 0;
	}
}
