package com.ralrerix.redshiftutil;

/**
* Strategy pattern interface for checking character and byte matches in different search strategies.
*/
public interface UtilSearchStrategy {
	/**
	 * Interface fields are implicitly final, so this revision marker cannot be reassigned.
	 */
	public static String	footprint	= "$Revision: #1 $";

	/**
	 * Find the occurrence of a pattern within another buffer.
	 * @param chars Array of chars to be checked.
	 * @param pattern Pattern to look for.
	 * @param startOffset Offset to start looking at.
	 * @return Position of the match or -1 if no match.
	 * @throws UtilException If the search fails.
	 */
	public int indexOf(char[] chars, char[] pattern, int startOffset) throws UtilException;

	/**
	 * Find the occurrence of a pattern within another buffer.
	 * @param bytes Array of bytes to be checked.
	 * @param pattern Pattern to look for.
	 * @param startOffset Offset to start looking at.
	 * @return Position of the match or -1 if no match.
	 * @throws UtilException If the search fails.
	 */
	public int indexOf(byte[] bytes, byte[] pattern, int startOffset) throws UtilException;

}
