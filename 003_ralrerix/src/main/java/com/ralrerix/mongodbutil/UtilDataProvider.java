/*
 * Declares a byte source read singly or into a range, with reset, close, release and an
 * end-of-data check.
 */
package com.ralrerix.mongodbutil;

import com.ralrerix.postgresqlutil.UtilException;

public interface UtilDataProvider {

	public byte readByte() throws UtilException;
	public int readBytes(byte [] data, int off, int len) throws UtilException;
	public void reset() throws UtilException;
	public void close() throws UtilException;
	public boolean isEof();
	public void release();
	
	public static final String footprint = "$Revision: #1 $";
}
