/*
 * Carries a single string as an out or inout parameter, reading and writing it with the stream's
 * own string calls while taking its TypeCode from StringHelper.
 */
package lv.fenbetix.tda.kernel.corba;

public final class StringHolder implements org.omg.CORBA.portable.Streamable
{
  public java.lang.String value = null;

  public StringHolder ()
  {
  }

  public StringHolder (java.lang.String initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = i.read_string ();
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    o.write_string (value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return StringHelper.type ();
  }

}
