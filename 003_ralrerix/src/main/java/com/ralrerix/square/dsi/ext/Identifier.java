package com.ralrerix.square.dsi.ext;

/**
 * Object representing names of objects similarly to how databases or schema names would be organized.
 * Only the name is required to be present.
 *
 */
public class Identifier
{
  /**
   * @return The Catalog name of this Identifier
   */
  public String getCatalog()
  {
    return m_catalog;
  }

  /**
   * @return This Identifier's name
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * @return The Schema name of this Identifier
   */
  public String getSchema()
  {
    return m_schema;
  }

  /**
   * Sets the catalog name of this Identifier
   * 
   * @param catalog
   *            The name of this Identifier's parent catalog.
   */
  public void setCatalog(String catalog)
  {
    m_catalog = catalog;
  }

  /**
   * Set the name of this Identifier
   * 
   * @param name
   *            The name of this object
   */
  public void setName(String name)
  {
    m_name = name;
  }

  /**
   * Sets the schema name of this Identifier.
   * 
   * @param schema
   *            The name of this Identifier's parent schema.
   */
  public void setSchema(String schema)
  {
    m_schema = schema;
  }

  /**
   * Joins the non-null parts with dots, for example catalog "c", schema "s", name "t" gives
   * "c.s.t". A null catalog or schema is simply left out, and a null name prints as "null".
   */
  public String toString()
  {
    String nameToReturn = m_name;
    if (null != m_schema)
    {
      nameToReturn = m_schema + "." + nameToReturn;
    }

    if (null != m_catalog)
    {
      nameToReturn = m_catalog + "." + nameToReturn;
    }

    return nameToReturn;
  }

  private String m_catalog;
  private String m_name;

  private String m_schema;
}
