package com.ralrerix.informixutil;

public interface UtilSearchStrategy
{
	/**
	 * Interface constant, implicitly public static final.
	 */
	String footprint = "$Revision: #1 $";

    /**
     * Searches the source array for the specified subarray, starting at the specified index.
     *
     * @param      source       the source array to search (the "haystack").
     * @param      target       the subarray to search for (the "needle").
     * @param      fromIndex    the index to start the search from.
     * @return     the index found in the source array.
     */

    int indexOfBytes( byte[] source, byte[] target, int fromIndex ) throws InformixException;

    /**
     * Searches the source array for the specified subarray, starting at the specified index.
     *
     * @param      source       the source array to search (the "haystack").
     * @param      target       the subarray to search for (the "needle").
     * @param      fromIndex    the index to start the search from.
     * @return     the index found in the source array.
     */

    int indexOfChars( char[] source, char[] target, int fromIndex ) throws InformixException;

}
