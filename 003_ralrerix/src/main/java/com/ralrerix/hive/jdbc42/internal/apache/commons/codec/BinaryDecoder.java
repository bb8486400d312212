/*
 * Narrows Decoder to byte arrays, decoding one array into another.
 */
package com.ralrerix.hive.jdbc42.internal.apache.commons.codec;

public abstract interface BinaryDecoder
  extends Decoder
{
  public abstract byte[] decode(byte[] source)
    throws DecoderException;
}
