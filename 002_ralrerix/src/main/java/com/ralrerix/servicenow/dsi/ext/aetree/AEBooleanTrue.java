/*
 * Leaf node tagged BX_BOOLEANTRUE; it reads no children or native properties.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEBooleanTrue extends AEBooleanExpr {

  public AEBooleanTrue(long objRef) {
    super(objRef, AENodeType.BX_BOOLEANTRUE);
  }
};
