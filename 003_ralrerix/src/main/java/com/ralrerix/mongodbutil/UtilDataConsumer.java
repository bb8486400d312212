/*
 * Declares a byte sink that accepts single bytes or ranges, can be given a length, is completed by
 * finish and reports its output size.
 */
package com.ralrerix.mongodbutil;

import com.ralrerix.postgresqlutil.UtilException;

public interface UtilDataConsumer {
	public void writeByte(byte b) throws UtilException;
	public void writeBytes(byte [] b, int start, int len) throws UtilException;
	public void setLength(int length) throws UtilException;
	public void finish() throws UtilException;
	/**
	 * @return the size of the consumed output
	 */
	public int size() throws UtilException;
	
	public static final String footprint = "$Revision: #1 $";
}
