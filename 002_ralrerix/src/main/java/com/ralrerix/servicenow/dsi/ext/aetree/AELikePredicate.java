/*
 * Boolean node tagged BX_LIKEPREDICATE; any operands are reached through AENode.getChild.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AELikePredicate extends AEBooleanExpr {

  public AELikePredicate(long objRef) {
    super(objRef, AENodeType.BX_LIKEPREDICATE);
  }
};
