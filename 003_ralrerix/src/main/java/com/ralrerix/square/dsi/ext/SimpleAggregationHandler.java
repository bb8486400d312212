package com.ralrerix.square.dsi.ext;

import com.ralrerix.square.dsi.ext.aetree.AELiteral;
import com.ralrerix.square.dsi.ext.aetree.AENodeType;
import com.ralrerix.square.dsi.ext.aetree.AEValueExpr;
import com.ralrerix.square.dsi.ext.aetree.AggrFunctionID;

/**
 * Convenience specialization of <code>AbstractAggregationHandler</code> to simplify implementation of aggregation and grouping for sources where only work-less column
 * and operation references are allowed
 */
public abstract class SimpleAggregationHandler extends AbstractAggregationHandler
{
  /**
   * Callback specifying that an aggregate function will be used treating the indicated column of the associated result set
   * @param fnID  the function used to treat the specified column
   * @param column  the column on the result set associated with this aggregation handler that is treated by the specified aggregation function
   * @param isDistinct whether this function should be applied for distinct values of the column
   * @return  <code>true</code> if it is possible to perform this aggregation; <code>false</code> if it is not
   */
  public abstract boolean setAggregateColumn(AggrFunctionID fnID, int column, boolean isDistinct);
  
  /**
   * Callback specifying that an aggregate function will be applied to the specified literal
   * @param fnID  the function applied to the specified literal
   * @param literal  the literal treated by the specified aggregation function
   * @param isDistinct whether this function should be applied for distinct values
   * @return  <code>true</code> if it is possible to perform this aggregation; <code>false</code> if it is not
   */
  public abstract boolean setAggregateLiteral(AggrFunctionID fnID, AELiteral literal, boolean isDistinct);
  

  /**
   * Callback specifying that a grouping will be performed treating the indicated column of the associated result set
   * @param column  the column on the result set associated with this aggregation handler that is grouped upon
   * @return  <code>true</code> if it is possible to perform this grouping; <code>false</code> if it is not
   */
  public abstract boolean setGroupingColumn(int column);
  
  
  
  /**
   * Literals go to setAggregateLiteral and plain table columns go to setAggregateColumn. Anything
   * else, such as a computed expression, returns false without calling the subclass.
   */
  public final boolean setAggregateFn(AggrFunctionID fnID, AEValueExpr operand, boolean isDistinct)
  {
    if(operand.getNodeType().equals(AENodeType.VX_LITERAL))
    {
      return setAggregateLiteral(fnID, (AELiteral)operand, isDistinct);
    }
    else
    {
      ColumnRef ref = ColumnRef.getTableColRef(operand);
      if(null != ref)
      {
        return setAggregateColumn(fnID, ref.getColNumber(), isDistinct);
      }
    }
    
    return false;
  }
  
  /**
   * Only a direct table column can be grouped on. Other expressions return false.
   */
  public final boolean setGroupingExpr(AEValueExpr grouped)
  {
    ColumnRef ref = ColumnRef.getTableColRef(grouped);
    if(null != ref)
    {
      return setGroupingColumn(ref.getColNumber());
    }
    
    return false;  
  }
}
