/*
 * Binary relational node tagged RX_CROSSJOIN, inheriting left and right operand accessors.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AECrossJoin extends AEBinaryRelationalExpr {

  public AECrossJoin(long objRef) {
    super(objRef, AENodeType.RX_CROSSJOIN);
  }
};
