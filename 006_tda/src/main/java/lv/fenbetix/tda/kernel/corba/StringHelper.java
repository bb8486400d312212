package lv.fenbetix.tda.kernel.corba;


/**
 * Helper for the String typedef (IDL string): values sent as narrow strings.
 */
abstract public class StringHelper
{
  private static String  _id = "IDL:lv/fenbetix/tda/kernel/corba/String:1.0";

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so concurrent first calls build the TypeCode only once.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // A bound of 0 means the string is unbounded.
      __typeCode = org.omg.CORBA.ORB.init ().create_string_tc (0);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (_id, "String", __typeCode);
    }
    return __typeCode;
  }

  /**
   * Narrow string, unlike UnicodeStringHelper, which uses wide strings.
   */
  public static String read (org.omg.CORBA.portable.InputStream istream)
  {
    return istream.read_string ();
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String value)
  {
    ostream.write_string (value);
  }

}
