package com.ralrerix.mongodbutil;

/**
 * Converts a string and sends it on to a StringSink.
 */
public interface UtilStringStream {
	
	/**
	 * Writes the string to the given sink.
	 * @param s
	 * @param sS
	 * @throws Exception
	 */
	public void streamString(String s, StringSink sS)
			throws Exception;

	public static final String footprint = "$Revision: #1 $";

}
