/*
 * Value node tagged VX_NEGATE; it defines no operand accessor of its own.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AENegate extends AEValueExpr {

  public AENegate(long objRef) {
    super(objRef, AENodeType.VX_NEGATE);
  }
};
