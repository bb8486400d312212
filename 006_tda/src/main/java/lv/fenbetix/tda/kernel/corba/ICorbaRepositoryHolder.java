/*
 * Streamable box carrying an ICorbaRepository reference for CORBA out and inout parameters; _read
 * and _write marshal value through ICorbaRepositoryHelper, and _type returns the helper's cached
 * TypeCode, while value stays null unless set.
 */
package lv.fenbetix.tda.kernel.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ICorbaRepositoryHolder implements Streamable
{
  public ICorbaRepository value = null;

  public ICorbaRepositoryHolder ()
  {
  }

  public ICorbaRepositoryHolder (ICorbaRepository initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = ICorbaRepositoryHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    ICorbaRepositoryHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return ICorbaRepositoryHelper.type ();
  }

}
