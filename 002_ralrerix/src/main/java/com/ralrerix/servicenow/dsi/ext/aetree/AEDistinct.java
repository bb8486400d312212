/*
 * Unary relational node tagged RX_DISTINCT; all behavior comes from its superclasses.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEDistinct extends AEUnaryRelationalExpr {

  public AEDistinct(long objRef) {
    super(objRef, AENodeType.RX_DISTINCT);
  }
};
