/*
 * Wraps an array of CORBA Any values so it can serve as an out or inout parameter; reading,
 * writing and the TypeCode all go through SequenceOfAnyHelper.
 */
package lv.fenbetix.tda.kernel.corba;

public final class SequenceOfAnyHolder implements org.omg.CORBA.portable.Streamable
{
  public org.omg.CORBA.Any value[] = null;

  public SequenceOfAnyHolder ()
  {
  }

  public SequenceOfAnyHolder (org.omg.CORBA.Any[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = SequenceOfAnyHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    SequenceOfAnyHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return SequenceOfAnyHelper.type ();
  }

}
