/*
 * Marshals IRepository references: insert and extract wrap one in an Any, read and write move it
 * through portable streams, and narrow converts a generic CORBA object. read delegates to narrow,
 * so every reference read from a stream is either returned as a local IRepository or rebuilt as an
 * _IRepositoryStub on the same delegate.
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

public abstract class IRepositoryHelper
{
  private static String  _id = "IDL:lv/fenbetix/tda/kernel/corba/IRepository:1.0";

  public static void insert (Any a, IRepository that)
  {
    OutputStream out = a.create_output_stream ();
    // The type is set before writing, and read_value then reloads the freshly written bytes into
    // the Any under that type.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IRepository extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = ORB.init ().create_interface_tc (IRepositoryHelper.id (), "IRepository");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IRepository read (InputStream istream)
  {
    return narrow (istream.read_Object (_IRepositoryStub.class));
  }

  public static void write (OutputStream ostream, IRepository value)
  {
    ostream.write_Object (value);
  }

  public static IRepository narrow (org.omg.CORBA.Object obj)
  {
    // Null passes through, a local implementation is returned without any remote call, and
    // otherwise _is_a decides between BAD_PARAM and a new stub.
    if (obj == null)
      return null;
    else if (obj instanceof IRepository)
      return (IRepository)obj;
    else if (!obj._is_a (id ()))
      throw new BAD_PARAM ();
    else
    {
      Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _IRepositoryStub stub = new _IRepositoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static IRepository unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IRepository)
      return (IRepository)obj;
    else
    {
      Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _IRepositoryStub stub = new _IRepositoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
