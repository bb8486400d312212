/*
 * Declares searching for one byte or char sequence inside another, starting from a given index.
 */
package com.ralrerix.sqlserverutil;

public interface UtilSearchStrategy {
    public int indexOf(byte [] source, byte [] target, int start)
    throws BufferException;

    public int indexOf(char [] source, char [] target, int start)
    throws BufferException;

    public final String footprint = "$Revision: #1 $";
}
