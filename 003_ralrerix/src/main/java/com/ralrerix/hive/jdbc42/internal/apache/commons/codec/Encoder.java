/*
 * Generic encoding contract from Object to Object, failing with EncoderException.
 */
package com.ralrerix.hive.jdbc42.internal.apache.commons.codec;

public abstract interface Encoder
{
  public abstract Object encode(Object source)
    throws EncoderException;
}
