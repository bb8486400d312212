/*
 * Relational node base that reports isNamed as true and exposes catalog, schema and table names.
 * Each name is fetched once from the native side on first request and cached in its own field.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public class AENamedRelationalExpr extends AERelationalExpr {

  public AENamedRelationalExpr(long objRef, AENodeType type) {
    super(objRef, type);
  }

  @Override
  public boolean isNamed() {
    return true;
  }

  /**
   * Caching keys on null, so if the native call returns null and assertions are off, every call
   * asks the native side again.
   */
  public String getCatalogName() {
    if (null == m_catalogName) {
      m_catalogName = getCatalogName(getObjRef());
      assert null != m_catalogName;
    }

    return m_catalogName;
  }

  public String getSchemaName() {
    if (null == m_schemaName) {
      m_schemaName = getSchemaName(getObjRef());
      assert null != m_schemaName;
    }

    return m_schemaName;
  }

  public String getTableName() {
    if (null == m_tableName) {
      m_tableName = getTableName(getObjRef());
      assert null != m_tableName;
    }

    return m_tableName;
  }

  private static final native String getCatalogName(long connectionRef);

  private static final native String getSchemaName(long connectionRef);

  private static final native String getTableName(long connectionRef);

  private String m_catalogName = null;
  private String m_schemaName = null;
  private String m_tableName = null;
};
