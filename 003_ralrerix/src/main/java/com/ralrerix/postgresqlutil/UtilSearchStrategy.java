package com.ralrerix.postgresqlutil;

public interface UtilSearchStrategy {
	String footprint="$Revision: #1 $";

    /**
     * Searches the first <code>a_BufferSize</code> elements of the buffer
     * for the given sub-buffer.
     */
	int search(byte[] a_byteBuffer, byte[] a_SubBuffer, int a_BufferSize) throws BufferException;
	/**
	 * Same contract as the byte overload; only the first a_BufferSize chars are searched.
	 */
	int search(char[] a_charBuffer, char[] a_SubBuffer, int a_BufferSize) throws BufferException;
}
