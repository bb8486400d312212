/*
 * Key names for the os.name and user.home properties and APPDATA.
 */
package com.zenvatra.ontorefine.constants;

public final class EnvVar {

	public static final String OS_NAME = "os.name";
	public static final String USER_HOME = "user.home";
	public static final String APPDATA = "APPDATA";

}
