/*
 * Value node tagged VX_COLUMN holding a column number fixed at construction and asserted
 * non-negative, plus an AENamedRelationalExpr that is fetched from the native side only when first
 * asked for.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEColumn extends AEValueExpr {

  public AEColumn(long objRef, int columnNum) {
    super(objRef, AENodeType.VX_COLUMN);
    m_columnNum = columnNum;
    assert 0 <= m_columnNum;
  }

  public int getColumnNum() { 
    return m_columnNum; 
  }

  /**
   * Built on first call from the native reference through AENodeFactory and cached; a factory
   * result of another class raises ClassCastException here.
   */
  public AENamedRelationalExpr getNamedRelationalExpr() {
    if (null == m_namedRelExpr) {
      m_namedRelExpr = (AENamedRelationalExpr)AENodeFactory.createNode(getNamedRelationalExpr(getObjRef()));
      assert null != m_namedRelExpr;
    }
    return m_namedRelExpr;
  }

  final static native int getColumnNum(long connectionRef);

  private static final native long getNamedRelationalExpr(long connectionRef);

  private int m_columnNum = -1;
  AENamedRelationalExpr m_namedRelExpr = null;
};
