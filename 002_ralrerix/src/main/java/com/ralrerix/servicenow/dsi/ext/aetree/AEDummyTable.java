/*
 * Named relational node tagged RX_DUMMYTABLE; names are fetched lazily by its superclass.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEDummyTable extends AENamedRelationalExpr {

  public AEDummyTable(long objRef) {
    super(objRef, AENodeType.RX_DUMMYTABLE);
  }
};
