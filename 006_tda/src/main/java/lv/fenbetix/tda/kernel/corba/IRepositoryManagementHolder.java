/*
 * Holds an IRepositoryManagement reference so it can be passed as a CORBA out or inout parameter;
 * all marshalling and the TypeCode come from IRepositoryManagementHelper, and value is null until
 * a constructor or _read sets it.
 */
package lv.fenbetix.tda.kernel.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IRepositoryManagementHolder implements Streamable
{
  public IRepositoryManagement value = null;

  public IRepositoryManagementHolder ()
  {
  }

  public IRepositoryManagementHolder (IRepositoryManagement initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = IRepositoryManagementHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    IRepositoryManagementHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return IRepositoryManagementHelper.type ();
  }

}
