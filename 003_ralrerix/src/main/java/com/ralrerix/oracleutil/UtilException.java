package com.ralrerix.oracleutil;

/**
 * Failure inside the util layer (network, resources): the PostgreSQL util layer's exception, its
 * message the util bundle's text of the number with its arguments applied.
 */
public class UtilException extends com.ralrerix.postgresqlutil.UtilException {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Number and arguments go up unchanged; the message comes from the util bundle.
	 */
	public UtilException(int id, String[] args) {
		super(id, args);
	}

	public UtilException(int id) {
		super(id);
	}
}
