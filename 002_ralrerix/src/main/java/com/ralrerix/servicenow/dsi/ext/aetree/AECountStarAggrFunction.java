/*
 * Node tagged VX_COUNTSTAR; it holds nothing beyond its native reference and tag.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AECountStarAggrFunction extends AEValueExpr {

  public AECountStarAggrFunction(long objRef) {
    super(objRef, AENodeType.VX_COUNTSTAR);
  }
};
