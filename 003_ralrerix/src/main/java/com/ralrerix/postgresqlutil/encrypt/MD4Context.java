package com.ralrerix.postgresqlutil.encrypt;

public class MD4Context {
	/*
	 * This structure is used to keep the information about used context
	 * */
	// state (ABCD)
	public int state[] = null;
	// number of bits, modulo 2^64 (lsb first)
	public int count[] = null;
	// input buffer
	byte buffer[] = null;
	/**
	 * Sizes: 4 state words, 2 count words (64 bits), one 64-byte input block.
	 */
	public MD4Context() {
		state = new int[4];
		count = new int[2];
		buffer = new byte[64];
	}
}
