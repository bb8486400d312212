/*
 * Boolean node tagged BX_INPREDICATE: child 0 is read as an AEValueList, child 1 is returned
 * untyped as a plain AENode.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEInPredicate extends AEBooleanExpr {

  public AEInPredicate(long objRef) {
    super(objRef, AENodeType.BX_INPREDICATE);
  }

  public AEValueList getFirstOperand() {
    return (AEValueList)getChild(0);
  }

  public AENode getSecondOperand() {
    return getChild(1);
  }
};
