/*
 * Gives two-operand relational nodes typed access to children 0 and 1 as AERelationalExpr; a child
 * of another kind raises ClassCastException.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public abstract class AEBinaryRelationalExpr extends AERelationalExpr {

  public AEBinaryRelationalExpr(long objRef, AENodeType type) {
    super(objRef, type);
  }

  public AERelationalExpr getLeftOperand() {
    return (AERelationalExpr)getChild(0);
  }

  public AERelationalExpr getRightOperand() {
    return (AERelationalExpr)getChild(1);
  }
}
