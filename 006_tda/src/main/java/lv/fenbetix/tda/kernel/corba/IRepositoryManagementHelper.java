/*
 * Marshals IRepositoryManagement references for CORBA, the same way for an Any (insert, extract)
 * and for streams (read, write), with narrow and unchecked_narrow converting generic CORBA
 * objects. Decoded references always go through narrow and, unless already local, come back as an
 * _IRepositoryManagementStub sharing the original delegate.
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

public abstract class IRepositoryManagementHelper
{
  private static String  _id = "IDL:lv/fenbetix/tda/kernel/corba/IRepositoryManagement:1.0";

  public static void insert (Any a, IRepositoryManagement that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IRepositoryManagement extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  /**
   * Built on first use with the singleton ORB from the no-argument ORB.init() and then cached; the
   * lock keeps concurrent first callers from racing on the field.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = ORB.init ().create_interface_tc (IRepositoryManagementHelper.id (), "IRepositoryManagement");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IRepositoryManagement read (InputStream istream)
  {
    // The stub class is handed to read_Object as the proxy type to build, and narrow then checks
    // the result against the id.
    return narrow (istream.read_Object (_IRepositoryManagementStub.class));
  }

  public static void write (OutputStream ostream, IRepositoryManagement value)
  {
    ostream.write_Object (value);
  }

  public static IRepositoryManagement narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IRepositoryManagement)
      return (IRepositoryManagement)obj;
    else if (!obj._is_a (id ()))
      throw new BAD_PARAM ();
    else
    {
      Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _IRepositoryManagementStub stub = new _IRepositoryManagementStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips the _is_a check; a reference of another type is only exposed when a later call on the
   * stub fails.
   */
  public static IRepositoryManagement unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IRepositoryManagement)
      return (IRepositoryManagement)obj;
    else
    {
      Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _IRepositoryManagementStub stub = new _IRepositoryManagementStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
