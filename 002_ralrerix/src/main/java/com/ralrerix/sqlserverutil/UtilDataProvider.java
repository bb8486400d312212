/*
 * Declares a source that fills part of a byte array, reporting failures as BufferException.
 */
package com.ralrerix.sqlserverutil;

public interface UtilDataProvider {
	
	public int read(byte[] buffer, int pos, int length) throws BufferException;
	
	public final String footprint = "$Revision: #1 $";
}
