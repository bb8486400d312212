package lv.fenbetix.tda.kernel.corba;


/**
 * Helper for wstring_nullable, a boxed wstring (valuetype wstring_nullable wstring): as a value
 * type it can carry a null result, which a plain wstring cannot.
 */
public final class wstring_nullableHelper implements org.omg.CORBA.portable.BoxedValueHelper
{
  private static String  _id = "IDL:lv/fenbetix/tda/kernel/corba/wstring_nullable:1.0";

  private static wstring_nullableHelper _instance = new wstring_nullableHelper ();

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * The TypeCode is built once, on first use. Synchronized so that two first calls cannot both
   * build it.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Bound 0 makes the boxed wstring unbounded.
      __typeCode = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
      __typeCode = org.omg.CORBA.ORB.init ().create_value_box_tc (_id, "wstring_nullable", __typeCode);
    }
    return __typeCode;
  }

  public static String read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stream decodes the value box itself, so a null on the wire comes back as null and
    // read_value below is not called.
    return (String) ((org.omg.CORBA_2_3.portable.InputStream) istream).read_value (_instance);
  }

  public java.io.Serializable read_value (org.omg.CORBA.portable.InputStream istream)
  {
    return istream.read_wstring ();
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String value)
  {
    ((org.omg.CORBA_2_3.portable.OutputStream) ostream).write_value (value, _instance);
  }

  public void write_value (org.omg.CORBA.portable.OutputStream ostream, java.io.Serializable value)
  {
    // Called only for a non-null value; the stream writes the null case itself.
    ostream.write_wstring ((String) value);
  }

  public String get_id ()
  {
    return _id;
  }

}
