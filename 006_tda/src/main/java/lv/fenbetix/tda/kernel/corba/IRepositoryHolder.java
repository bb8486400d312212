/*
 * Holder letting an IRepository reference travel as a CORBA out or inout argument: value is filled
 * by _read and sent by _write, both through IRepositoryHelper, and starts null by default.
 */
package lv.fenbetix.tda.kernel.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IRepositoryHolder implements Streamable
{
  public IRepository value = null;

  public IRepositoryHolder ()
  {
  }

  public IRepositoryHolder (IRepository initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = IRepositoryHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    IRepositoryHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return IRepositoryHelper.type ();
  }

}
