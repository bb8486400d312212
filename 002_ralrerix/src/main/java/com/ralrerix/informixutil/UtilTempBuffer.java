/*
 * Declares an offset-addressed byte buffer: single-byte and array reads and writes at a long
 * offset, plus setting size, seeking, enabling or disabling, and reporting the current position.
 */
package com.ralrerix.informixutil;

public interface UtilTempBuffer
{
	String footprint = "$Revision: #1 $";

	int writeByteAt( long offset, byte b ) throws InformixException;
		
	int writeBytesAt( long offset, byte[] byteArray, int beginIdx, int length ) throws InformixException;

	byte readByteAt( long offset ) throws InformixException;

	int readBytesAt( long offset, byte[] byteArray, int beginIdx, int maxLength ) throws InformixException;
					    			
	void setSize( int size ) throws InformixException;	

	void seek( long offset ) throws InformixException;	

	void setEnabled( boolean value ) throws InformixException;	

	long position();
}
