package com.ralrerix.informixutil;

/**
 *
 * This interface represents a provider of sequential data.
 **/

public interface UtilDataProvider
{
	String footprint = "$Revision: #1 $";

	/**
	 *
	 * Returns a byte from the buffer.
	 **/

	byte readByte() throws InformixException;

	/**
	 *
	 * Fills in an array of bytes from the buffer.
	 *
	 * @param	byteArray	Target of the bytes to be added to the buffer.
	 * @param	begin		Index of the first element in <code>byteArray</code> to be filled.
	 * @param	len			Maximum number of elements to be filled.
	 * @return						Number of bytes actually added to <code>byteArray</code>.
	 **/

	int readBytes( byte[] byteArray, int begin, int len ) throws InformixException;

}
