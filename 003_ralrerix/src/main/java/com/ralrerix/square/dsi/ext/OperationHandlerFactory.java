package com.ralrerix.square.dsi.ext;

import com.ralrerix.square.dsi.ext.aetree.JoinType;

/**
 * Every factory method returns null by default, so a subclass enables only the operations it
 * supports. A null result means the operation cannot be handled.
 */
public class OperationHandlerFactory
{
  public AbstractAggregationHandler createAggregationHandler(DSIExtResultSet table) { return null; }
 
  public AbstractBooleanExprHandler createFilterHandler(DSIExtResultSet table) { return null; }
  
  /**
   * Create an AbstractBooleanExprHandler that can handle filtering resulting from joins.
   * Returns null when <code>joinTypeCode</code> maps to {@link JoinType#INVALID}.
   * 
   * @param table1 the result set representing the left operand of the join
   * @param table2 the result set representing the right operand of the join
   * @param joinTypeCode  a code corresponding to the type of join being processed
   * @return  an AbstractBooleanExprHandler that can handle filtering resulting from joins or null to indicate that this is not possible
   */
  public final AbstractBooleanExprHandler createJoinHandler(DSIExtResultSet table1, DSIExtResultSet table2, int joinTypeCode)
  {
    // The integer code is mapped to a JoinType here. Unknown codes become INVALID and stop the
    // call before any override is reached.
    JoinType jtype = JoinType.getType(joinTypeCode);
    
    if(JoinType.INVALID.equals(jtype))
      return null;
    
    return createJoinHandler(table1, table2, jtype);
  }
  
  /**
   * This is the override point for joins. It is only reached with a valid JoinType when called
   * through the int overload.
   */
  public AbstractBooleanExprHandler createJoinHandler(DSIExtResultSet table1, DSIExtResultSet table2, JoinType joinType) { return null; }
}
