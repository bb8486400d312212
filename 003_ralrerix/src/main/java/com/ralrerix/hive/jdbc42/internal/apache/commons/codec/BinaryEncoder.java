/*
 * Narrows Encoder to byte arrays, encoding one array into another.
 */
package com.ralrerix.hive.jdbc42.internal.apache.commons.codec;

public abstract interface BinaryEncoder
  extends Encoder
{
  public abstract byte[] encode(byte[] source)
    throws EncoderException;
}
