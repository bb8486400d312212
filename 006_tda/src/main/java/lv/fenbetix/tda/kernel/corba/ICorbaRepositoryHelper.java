/*
 * Converts ICorbaRepository references between Java and CORBA wire forms: an Any via insert and
 * extract, portable streams via read and write, and plain CORBA objects via the two narrow
 * methods. read always passes through narrow, so each decoded reference is checked against the id
 * and wrapped in an _ICorbaRepositoryStub unless it is already local.
 */
package lv.fenbetix.tda.kernel.corba;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class ICorbaRepositoryHelper
{
  private static String  _id = "IDL:lv/fenbetix/tda/kernel/corba/ICorbaRepository:1.0";

  public static void insert (Any a, ICorbaRepository that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ICorbaRepository extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  /**
   * Synchronized so the lazily built TypeCode is created only once even when the first calls race.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = ORB.init ().create_interface_tc (ICorbaRepositoryHelper.id (), "ICorbaRepository");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ICorbaRepository read (InputStream istream)
  {
    return narrow (istream.read_Object (_ICorbaRepositoryStub.class));
  }

  public static void write (OutputStream ostream, ICorbaRepository value)
  {
    ostream.write_Object (value);
  }

  public static ICorbaRepository narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof ICorbaRepository)
      return (ICorbaRepository)obj;
    else if (!obj._is_a (id ()))
      throw new BAD_PARAM ();
    else
    {
      // The new stub shares the existing delegate, so it reaches the same remote object with no
      // extra lookup.
      Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _ICorbaRepositoryStub stub = new _ICorbaRepositoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static ICorbaRepository unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Works like narrow minus the _is_a round trip, so a reference of the wrong type is only
    // noticed when a call on it fails.
    if (obj == null)
      return null;
    else if (obj instanceof ICorbaRepository)
      return (ICorbaRepository)obj;
    else
    {
      Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _ICorbaRepositoryStub stub = new _ICorbaRepositoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
