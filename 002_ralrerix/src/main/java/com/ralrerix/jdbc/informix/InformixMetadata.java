package com.ralrerix.jdbc.informix;

import com.ralrerix.jdbc.informixbase.Metadata;

/**
 * What the Informix login reports of the server and the session.
 */
public class InformixMetadata extends Metadata {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Untyped, so either field holds whatever the login reported as it came.
	 */
	public Object loginInfo;
	public Object sessionInfo;
}
