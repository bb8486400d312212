package lv.fenbetix.tda.kernel.corba;

/**
 * Holder for the wstring_nullable typedef. It streams the value and takes the TypeCode through
 * wstring_nullableHelper.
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
    value = wstring_nullableHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    wstring_nullableHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return wstring_nullableHelper.type ();
  }

}
