/*
 * Abstract AENode subclass that AEBooleanExpr builds on; it adds only a constructor.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public abstract class AEExpr extends AENode {

  public AEExpr(long objRef, AENodeType type) {
    super(objRef, type);
  }
}
