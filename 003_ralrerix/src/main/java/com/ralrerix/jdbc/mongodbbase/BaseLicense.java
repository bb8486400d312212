package com.ralrerix.jdbc.mongodbbase;

/**
 * The base is for users to inherit for the purpose of license checking.
 */

public class BaseLicense
{
	private static String footprint = "$Revision: #2 $";
	/**
	 * 0 marks a license value not yet set and -1 means no limit.
	 */
	public final static int VALUE_UNINITIALIZED = 0;

	public final static int VALUE_NOLIMIT = -1;

	public BaseLicense() {
	}

	/**
	 * Performs the CPU check. Subclasses may override it to do the actual
	 * check.
	 * 
	 * @return the result of the CPU check. The default is true.
	 */
	public boolean doCPUCheck()
	{
		return true;
	}

	/**
	 * Checks the validity of a product regarding the length of the term.
	 * Subclasses may override it to do the actual check.
	 * 
	 * @return the result of the term check. The default is true.
	 */
	public boolean doLicenseTermCheck()
	{
		return true;
	}
}
