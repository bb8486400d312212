/*
 * Generic decoding contract from Object to Object, failing with DecoderException.
 */
package com.ralrerix.hive.jdbc42.internal.apache.commons.codec;

public abstract interface Decoder
{
  public abstract Object decode(Object source)
    throws DecoderException;
}
