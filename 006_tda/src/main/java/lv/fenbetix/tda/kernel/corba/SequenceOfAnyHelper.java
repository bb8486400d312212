package lv.fenbetix.tda.kernel.corba;


/**
 * Helper for the SequenceOfAny typedef (IDL sequence&lt;any&gt;).
 */
abstract public class SequenceOfAnyHelper
{
  private static String  _id = "IDL:lv/fenbetix/tda/kernel/corba/SequenceOfAny:1.0";

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so concurrent first calls build the TypeCode only once.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Built inside out: the any type first, then the sequence, then the named alias.
      __typeCode = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_any);
      // A bound of 0 means the sequence is unbounded.
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (_id, "SequenceOfAny", __typeCode);
    }
    return __typeCode;
  }

  public static org.omg.CORBA.Any[] read (org.omg.CORBA.portable.InputStream istream)
  {
    // The element count is a signed 32-bit prefix. A negative count throws
    // NegativeArraySizeException before any element is read.
    org.omg.CORBA.Any value[] = new org.omg.CORBA.Any[istream.read_long ()];
    for (int _o0 = 0;_o0 < value.length; ++_o0)
      value[_o0] = istream.read_any ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.CORBA.Any[] value)
  {
    // The count goes out first, then each element in order, matching read.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      ostream.write_any (value[_i0]);
  }

}
