package com.ralrerix.jdbc.sqlserverbase;

import java.nio.charset.Charset;

/**
 * What an element is made for: the length and scale of its column and its character set.
 */
public class BaseElementDescriptor {
	private static String footprint = "$Revision: #1 $";

	private final int length;
	private final int scale;
	private final Charset charset;

	/**
	 * Length and scale are kept unchecked; charset may be null.
	 */
	public BaseElementDescriptor(int length, int scale, Charset charset) {
		this.length = length;
		this.scale = scale;
		this.charset = charset;
	}

	public int getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}

	/** The column's character set, else the connection's. */
	public Charset getCharset(Charset connectionDefault) {
		// With a null charset, every caller gets its own default back.
		return charset == null ? connectionDefault : charset;
	}
}
