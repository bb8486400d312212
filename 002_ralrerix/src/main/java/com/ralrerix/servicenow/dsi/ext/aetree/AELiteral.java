/*
 * Value node tagged VX_LITERAL whose LiteralType is set at construction and asserted not INVALID;
 * getLiteralString queries the native side anew on each call, with no caching.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public class AELiteral extends AEValueExpr {

  public AELiteral(long objRef, LiteralType type) {
    super(objRef, AENodeType.VX_LITERAL);
    m_literalType = type;
    assert !m_literalType.equals(LiteralType.INVALID);
  }

  public final LiteralType getLiteralType() {
    return m_literalType;
  }

  public final String getLiteralString() {
    return getLiteralValue(getObjRef());
  }

  final static native int getLiteralType(long connectionRef);

  private static final native String getLiteralValue(long connectionRef);

  private LiteralType m_literalType = LiteralType.INVALID;
};
