/*
 * Boolean node tagged BX_EXISTSPREDICATE; it adds no accessors of its own.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEExistsPredicate extends AEBooleanExpr {

  public AEExistsPredicate(long objRef) {
    super(objRef, AENodeType.BX_EXISTSPREDICATE);
  }
};
