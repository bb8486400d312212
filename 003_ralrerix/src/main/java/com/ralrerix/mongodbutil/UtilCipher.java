/*
 * Declares a byte cipher contract: whole-array, ranged and keyed encrypt and decrypt pairs, plus
 * stream variants that take a byte count and return an int. clearKey acts on a caller-held key
 * array, and every other operation reports failure as UtilException.
 */
package com.ralrerix.mongodbutil;

import com.ralrerix.postgresqlutil.UtilException;

import java.io.InputStream;
import java.io.OutputStream;

public interface UtilCipher {
	
	public byte[] encrypt(byte[] data) throws UtilException;
	public byte[] encryptRange(byte[] data, int len, int offset, int[] key) throws UtilException;
	public byte[] decryptRange(byte[] data, int len, int offset, int[] key) throws UtilException;
	public byte[] decrypt(byte[] data) throws UtilException;
	public byte[] encryptWithKey(byte[] data, int keylen, int reserved, int[] key) throws UtilException;
	public byte[] decryptWithKey(byte[] data, int keylen, int reserved, int[] key) throws UtilException;
	public int encryptStream(InputStream iS, int len, OutputStream oS) throws UtilException;
	public int decryptStream(InputStream iS, int len, OutputStream oS) throws UtilException;
	public void clearKey(byte[] key);
	
	public static final String footprint = "$Revision: #1 $";
}
