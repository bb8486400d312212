/*
 * Gives two-operand boolean nodes typed access to children 0 and 1; a child of another kind fails
 * with ClassCastException.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public abstract class AEBinaryBooleanExpr extends AEBooleanExpr {

  public AEBinaryBooleanExpr(long objRef, AENodeType type) {
    super(objRef, type);
  }

  public AEBooleanExpr getLeftOperand() {
    return (AEBooleanExpr)getChild(0);
  }

  public AEBooleanExpr getRightOperand() {
    return (AEBooleanExpr)getChild(1);
  }
}
