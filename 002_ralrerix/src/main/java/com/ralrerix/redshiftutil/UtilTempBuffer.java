/*
 * Declares a byte store addressed by long positions, with bulk and single-byte put and get, two
 * positioning calls and a size query; every call except size may throw UtilException.
 */
package com.ralrerix.redshiftutil;

/**
 * Temporary buffer whose contents are addressed by position.
 */
public interface UtilTempBuffer {
	public static String footprint = "$Revision: #1 $";

	/**
	 * Offset and length select a slice of the caller's array; destStart is the position inside
	 * this buffer.
	 */
	public abstract int put(long destStart, byte[] toSave, int offset, int length) throws UtilException;
	public abstract int get(long sourceStart, byte[] toLoad, int offset, int length) throws UtilException;
	public abstract void setPosition(int newPos) throws UtilException;
	public abstract void seek(long newPos) throws UtilException;
	public abstract void setFlag(boolean flag) throws UtilException;
	public abstract long size();

	public abstract int put(long destStart, byte toSave) throws UtilException;
	public abstract byte get(long sourceStart) throws UtilException;
}
