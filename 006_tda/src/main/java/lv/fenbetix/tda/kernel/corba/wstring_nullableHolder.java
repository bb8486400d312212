package lv.fenbetix.tda.kernel.corba;

/**
 * Holder for the wstring_nullable typedef. It streams the value with narrow string calls, while
 * the TypeCode comes from wstring_nullableHelper.
 */
public final class wstring_nullableHolder implements org.omg.CORBA.portable.Streamable
{
  public java.lang.String value = null;

  public wstring_nullableHolder ()
  {
  }

  public wstring_nullableHolder (java.lang.String initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Uses read_string rather than read_wstring, so peers have to encode this value as a narrow
    // string.
    value = i.read_string ();
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    o.write_string (value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return wstring_nullableHelper.type ();
  }

}
