/*
 * Both license checks return true without examining anything.
 */
package com.ralrerix.jdbc.oraclebase;

public  class BaseLicense {
    private static String footprint = "$Revision: #2 $";
	public boolean doCPUCheck() {
		return true;
	}
	public boolean doLicenseTermCheck() {
		return true;
	}
}
