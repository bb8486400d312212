package com.ralrerix.informixutil;

/**
 *
 * This interface represents a consumer of sequential data.
 **/

public interface UtilDataConsumer
{
	/**
	 * Interface constants are implicitly public static final, so every implementor inherits this
	 * revision string.
	 */
	String footprint = "$Revision: #1 $";

	/**
	 *
	 * Appends a byte to the buffer.
	 **/

	void write( byte b ) throws InformixException;

	/**
	 *
	 * Appends bytes to the buffer.
	 *
	 * @param	byteArray	Source of the bytes to be added to the buffer.
	 * @param	begin		Index of the first element in <code>byteArray</code> to be included in the buffer.
	 * @param	len			Number of elements to be added.
	 **/

	void writeBytes( byte[] byteArray, int begin, int len ) throws InformixException;

	/**
	 *
	 * Flushes any bytes remaining in the buffer.
	 **/

	void flush() throws InformixException;

}
