/*
 * Holds MD4 working state: four state words, a two-int count and a 64-byte block buffer.
 */
package com.ralrerix.informixutil.encrypt;

public class MD4Context
{
    public int[] state = null;
    public int[] count = null;
    byte[] buffer = null; 

    public
    MD4Context()
    {
	state = new int[ 4 ];
	count = new int[ 2 ];
	buffer = new byte[ 64 ];
    }
}
