package lv.fenbetix.tda.kernel.corba;


/**
 * Helper for the Reference typedef (IDL unsigned long long): a repository handle carried in a Java
 * long with the same 64 bits.
 */
abstract public class ReferenceHelper
{

  /**
   * Reads the unsigned 64-bit handle into a signed long. Values at or above 2^63 come out
   * negative.
   */
  public static long read (org.omg.CORBA.portable.InputStream istream)
  {
    return istream.read_ulonglong ();
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, long value)
  {
    ostream.write_ulonglong (value);
  }

}
