/*
 * Narrows Decoder to strings, decoding one String into another.
 */
package com.ralrerix.hive.jdbc42.internal.apache.commons.codec;

public abstract interface StringDecoder
  extends Decoder
{
  public abstract String decode(String source)
    throws DecoderException;
}
