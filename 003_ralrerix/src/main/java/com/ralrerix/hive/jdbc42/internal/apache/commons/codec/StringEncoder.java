/*
 * Narrows Encoder to strings, encoding one String into another.
 */
package com.ralrerix.hive.jdbc42.internal.apache.commons.codec;

public abstract interface StringEncoder
  extends Encoder
{
  public abstract String encode(String source)
    throws EncoderException;
}
