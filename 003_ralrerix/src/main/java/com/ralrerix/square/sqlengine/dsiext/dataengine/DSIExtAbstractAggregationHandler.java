/*
 * Pushes an aggregation down into the operand table's result set. A visitor walks each entry of
 * the aggregation list. Aggregate functions go to setAggregateFn, and every other entry goes to
 * setGroupingExpr. The subclass records each item it accepts, and once the whole list is accepted
 * it supplies the rewritten result set through takeResult. The first rejected item stops the walk,
 * and nothing is returned.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine;

import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEDefaultVisitor;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AEAggregate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEAggrFn;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AECountStarAggrFn;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEGeneralAggrFn;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Iterator;

/**
 * Abstract implementation of IAggregationHandler for extensibility over DSIExtJResultSet.
 */
public abstract class DSIExtAbstractAggregationHandler implements IAggregationHandler {

  @Override
  public DSIExtJResultSet passdown(final AEAggregate aggregate) {
    assert (aggregate.getOperand() instanceof AETable);
    Iterator<IAENode> it = aggregate.getAggregationList().getChildItr();
    AEDefaultVisitor<Boolean> visitor = new AEDefaultVisitor<Boolean>() {
      @Override
      public Boolean visit(AEGeneralAggrFn node) {
        // The DISTINCT quantifier becomes a boolean, and the function's operand is forwarded as
        // the single varargs operand.
        return setAggregateFn(node.getAggrFnId(),
            AEAggrFn.AggrFnQuantifier.DISTINCT == node.getSetQuantifier(), (node.getOperand()));
      }

      @Override
      public Boolean visit(AECountStarAggrFn node) {
        // COUNT(*) has no operand, so the varargs list is empty.
        return setAggregateFn(node.getAggrFnId(),
            AEAggrFn.AggrFnQuantifier.DISTINCT == node.getSetQuantifier());
      }

      @Override
      protected Boolean defaultVisit(IAENode node) {
        // Any node that is not an aggregate function is taken as a grouping expression, which is
        // only valid when the aggregation has a grouping list.
        assert (aggregate.hasGroupingList());
        return setGroupingExpr((AEValueExpr) node);
      }
    };
    boolean continuePdn = true;
    while (it.hasNext()) {
      try {
        AEValueExpr child = (AEValueExpr) it.next();
        // A false result from a hook ends the walk. An empty aggregation list leaves continuePdn
        // true, so takeResult is still called.
        continuePdn = child.acceptVisitor(visitor);
        if (!continuePdn) {
          break;
        }
      } catch (ErrorException ex) {
        // passdown declares no checked exceptions, so hook failures surface as runtime exceptions.
        throw SQLEngineExceptionFactory.runtimeException(ex);
      }
    }
    if (continuePdn) {
      return takeResult();
    }
    return null;
  }

  protected abstract boolean setAggregateFn(AEAggrFn.AggrFnId fnId, boolean isDistinct,
      AEValueExpr... operands);

  protected abstract boolean setGroupingExpr(AEValueExpr expr);

  protected abstract DSIExtJResultSet takeResult();
}
