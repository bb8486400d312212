/*
 * Declares searches for a byte or char pattern in an array, starting at an offset and returning an
 * int.
 */
package com.ralrerix.mongodbutil;

import com.ralrerix.postgresqlutil.UtilException;

public interface UtilSearchStrategy {
	public int indexOfBytes(byte []b, byte []pattern, int offset) throws UtilException;
	public int indexOfChars(char []c, char []pattern, int offset) throws UtilException;
	
	public static final String footprint = "$Revision: #1 $";
}
