package lv.fenbetix.tda.kernel.corba;


/**
 * Helper for the UnicodeString typedef (IDL wstring): names and values sent as wide strings.
 */
abstract public class UnicodeStringHelper
{

  /**
   * Wide strings carry characters through the wchar code set. StringHelper uses narrow ones
   * instead.
   */
  public static String read (org.omg.CORBA.portable.InputStream istream)
  {
    return istream.read_wstring ();
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String value)
  {
    ostream.write_wstring (value);
  }

}
