package com.ralrerix.jdbc.informixbase;

/**
 * What the driver learns of its server at login: the server version, as numbers and as text.
 */
public class Metadata {
	private static String footprint = "$Revision: #1 $";

	/**
	 * These are boxed, so each stays null until the version is set.
	 */
	public Integer majorVersion;
	public Integer minorVersion;
	public String versionString;
}
