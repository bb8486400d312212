package com.ralrerix.mongodbutil;

import com.ralrerix.postgresqlutil.StringOutput;

/**
 * Converts a string and sends it on to a StringOutput.
 */
public interface UtilStringStream {
	
	/**
	 * Writes the string to the given sink.
	 * @param s
	 * @param sS
	 * @throws Exception
	 */
	public void streamString(String s, StringOutput sS)
			throws Exception;

	public static final String footprint = "$Revision: #1 $";

}
