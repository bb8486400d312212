/*
 * Unary relational node tagged RX_AGGREGATE: child 1 is read as the aggregation list and child 2
 * as the grouping list, both cast to AEValueList.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEAggregate extends AEUnaryRelationalExpr {

  public AEAggregate(long objRef) {
    super(objRef, AENodeType.RX_AGGREGATE);
  }

  public AEValueList getGroupingList() {
    return (AEValueList)getChild(2);
  }

  public boolean hasGroupingList() {
    return null != getGroupingList();
  }

  public AEValueList getAggregationList() {
    return (AEValueList)getChild(1);
  }
};
