/*
 * Boolean node tagged BX_COMPARISON whose ComparisonType is fixed at construction and asserted not
 * INVALID; both operands are children cast to AEValueList, left at 0 and right at 1.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEComparison extends AEBooleanExpr {

  public AEComparison(long objRef, ComparisonType type) {
    super(objRef, AENodeType.BX_COMPARISON);
    m_compType = type;
    assert !m_compType.equals(ComparisonType.INVALID);
  }

  public final ComparisonType getComparisonType() {
    return m_compType;
  }

  public final AEValueList getLeftOperand() {
    return (AEValueList)getChild(0);
  }

  public final AEValueList getRightOperand() {
    return (AEValueList)getChild(1);
  }

  final static native int getComparisonType(long connectionRef);

  /**
   * This initializer runs after super(...) and before the constructor body, so the assigned type
   * always replaces it.
   */
  private ComparisonType m_compType = ComparisonType.INVALID;
}
