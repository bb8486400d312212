package com.ralrerix.redshiftutil;

/**
 * Interface for writing strings to an output.
 */
public interface UtilStringStream {
	/**
	 * Interface fields are implicitly final and static.
	 */
	public static String	footprint	= "$Revision: #1 $";

	/** 
	 * Write a string to the given writer.
	 * @param msg The string to be written out.
	 * @param uwOwner The writer to write to.
	 * @throws Exception Any error raised while writing.
	 */
	public void write(String msg, UtilWriter uwOwner) throws Exception;
}
