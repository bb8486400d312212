/*
 * An Identifier subclass whose overridden setters and assign throw InvalidOperationException, so
 * catalog, schema and name can be supplied only through the constructors.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.dsi.exceptions.InvalidOperationException;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;

public class CLIdentifier extends Identifier
{
  public CLIdentifier()
  {
    super();
  }

  public CLIdentifier(String catalog, String schema, String name)
  {
    super(catalog, schema, name);
  }

  public CLIdentifier(Identifier identifier)
  {
    super(identifier);
  }

  /**
   * Each mutator below fails the same way; a caller needing different values must build a new
   * CLIdentifier, for example through the copy constructor.
   */
  @Override
  public void setCatalog(String catalog)
  {
    throw new InvalidOperationException();
  }

  @Override
  public void setName(String name)
  {
    throw new InvalidOperationException();
  }

  @Override
  public void setSchema(String schema)
  {
    throw new InvalidOperationException();
  }

  @Override
  public void assign(Identifier identifier)
  {
    throw new InvalidOperationException();
  }
}
