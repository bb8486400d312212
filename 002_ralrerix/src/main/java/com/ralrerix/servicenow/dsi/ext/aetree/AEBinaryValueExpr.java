/*
 * Gives two-operand value nodes typed access to children 0 and 1 as AEValueExpr; a child of
 * another kind raises ClassCastException.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public abstract class AEBinaryValueExpr extends AEValueExpr {

  public AEBinaryValueExpr(long objRef, AENodeType type) {
    super(objRef, type);
  }

  public AEValueExpr getLeftOperand() {
    return (AEValueExpr)getChild(0);
  }

  public AEValueExpr getRightOperand() {
    return (AEValueExpr)getChild(1);
  }
}
