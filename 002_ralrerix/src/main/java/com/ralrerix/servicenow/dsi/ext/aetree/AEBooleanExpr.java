/*
 * Abstract base for boolean nodes; it adds nothing beyond the AEExpr constructor.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public abstract class AEBooleanExpr extends AEExpr {

  public AEBooleanExpr(long objRef, AENodeType type) {
    super(objRef, type);
  }
}
