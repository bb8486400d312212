/*
 * Narrows the generic passdown callbacks to the few shapes the abstract "simple" hooks accept: a
 * single column compared with another column or with a possibly negated literal, IN over a list of
 * literals, IS NULL, and NOT over IS NULL. Each override unpacks the tree node, turns columns into
 * ColumnRef through ColumnRef.getTableColRef and literals into LiteralValue, then calls the
 * matching hook and returns its answer. Any other shape returns false, which tells the caller the
 * predicate was not applied. Callbacks not overridden here keep the base class's false.
 */
package com.ralrerix.square.dsi.ext;

import com.ralrerix.square.dsi.ext.aetree.AEBooleanExpr;
import com.ralrerix.square.dsi.ext.aetree.AEComparison;
import com.ralrerix.square.dsi.ext.aetree.AEInPredicate;
import com.ralrerix.square.dsi.ext.aetree.AELiteral;
import com.ralrerix.square.dsi.ext.aetree.AENodeType;
import com.ralrerix.square.dsi.ext.aetree.AENot;
import com.ralrerix.square.dsi.ext.aetree.AENullPredicate;
import com.ralrerix.square.dsi.ext.aetree.AEValueExpr;
import com.ralrerix.square.dsi.ext.aetree.AEValueList;
import com.ralrerix.square.dsi.ext.aetree.ComparisonType;

import java.util.ArrayList;

/**
 * Convenience specialization of <code>AbstractBooleanExprHandler</code> to simplify implementation of where sources where only work-less column
 * and literal references are allowed.
 */
public abstract class SimpleBooleanExprHandler extends AbstractBooleanExprHandler
{
  /**
   * For column-versus-literal, the column is always the first argument; passdownComparison swaps
   * the operands when the tree has the literal first.
   */
  protected abstract boolean passdownSimpleComparison(ColumnRef left, ColumnRef right, ComparisonType operation);
  protected abstract boolean passdownSimpleComparison(ColumnRef left, LiteralValue right, ComparisonType operation);
  
  /**
   * Called only when every list item was a literal or a negated literal; the list keeps the tree's
   * item order.
   */
  protected abstract boolean passdownSimpleInPredicate(ColumnRef val, ArrayList<LiteralValue> alternativesll);
  // isNull is true for "IS NULL" and false for "NOT (IS NULL)"
  protected abstract boolean passdownSimpleNullPredicate(ColumnRef column, boolean isNull);
  
  
  public boolean passdownComparison(AEComparison comparison)
  {
    assert(null != comparison);
    AEValueList leftVal = comparison.getLeftOperand();
    AEValueList rightVal = comparison.getRightOperand();
    assert(null != leftVal);
    assert(null != rightVal);
    
    // Row-value comparisons with more than one element on either side are not handled and end at
    // the final false.
    if(1 == leftVal.getChildCount() && 1 == rightVal.getChildCount())
    {
      AEValueExpr leftExpr = leftVal.getChild(0);
      AEValueExpr rightExpr = rightVal.getChild(0);
      
      assert(null != leftExpr);
      assert(null != rightExpr);
      
      ComparisonType operator = comparison.getComparisonType();
      // Both lookups run before the case split; each is null when its side is not a plain table
      // column.
      ColumnRef leftRef = ColumnRef.getTableColRef(leftExpr);
      ColumnRef rightRef = ColumnRef.getTableColRef(rightExpr);
      
      if(leftExpr.getNodeType().equals(AENodeType.VX_LITERAL))
      {
        // With the operands swapped, the operator is passed through ComparisonType.reverse. If the
        // right side is not a plain column, for example literal against literal, nothing is passed
        // down and the method returns false.
        if(null != rightRef)
          return passdownSimpleComparison(rightRef, new LiteralValue((AELiteral)leftExpr, false), ComparisonType.reverse(operator));
      }
      else if(leftExpr.getNodeType().equals(AENodeType.VX_NEGATE) && leftExpr.getChild(0).getNodeType().equals(AENodeType.VX_LITERAL))
      {
        // A negation directly over a literal is unwrapped, so -5 reaches the hook as literal 5
        // with negated set to true.
        if(null != rightRef)
          return passdownSimpleComparison(rightRef, new LiteralValue((AELiteral)leftExpr.getChild(0), true), ComparisonType.reverse(operator));
      }
      else if(null != leftRef)
      {
        if(rightExpr.getNodeType().equals(AENodeType.VX_LITERAL))
        {
          return passdownSimpleComparison(leftRef, new LiteralValue((AELiteral)rightExpr, false), operator);
        }
        else if(rightExpr.getNodeType().equals(AENodeType.VX_NEGATE) && rightExpr.getChild(0).getNodeType().equals(AENodeType.VX_LITERAL))
        {
          return passdownSimpleComparison(leftRef, new LiteralValue((AELiteral)rightExpr.getChild(0), true), operator);
        }
        else if(null != rightRef)
        {
          // Column against column keeps the tree's operand order and operator unchanged.
          return passdownSimpleComparison(leftRef, rightRef, operator);
        }
      }
    }
    
    return false;
  }
  
  
  
  public boolean passdownInPredicate(AEInPredicate predicate)
  {
    assert(null != predicate);
    AEValueList firstList = predicate.getFirstOperand();
    assert(null != firstList);
    assert(null != predicate.getSecondOperand());
    
    // only a single column tested against a list of (possibly negated) literals is handled
    
    if(1 == firstList.getChildCount() && predicate.getSecondOperand().getNodeType().equals(AENodeType.VALUELIST))
    {
      AEValueList filterList = (AEValueList) predicate.getSecondOperand();
      assert(null != filterList);

      // Only the first operand's single child is tested, and it must be a plain table column.
      ColumnRef firstRef = ColumnRef.getTableColRef(firstList.getChild(0));
      if(null != firstRef)
      {
        int filterCount = filterList.getChildCount();
        ArrayList<LiteralValue> lits = new ArrayList<LiteralValue>(filterCount);
        
        // One item that is neither a literal nor a negated literal rejects the whole predicate, so
        // the hook never sees a partial list. An empty value list still reaches the hook with no
        // alternatives.
        for(int i=0; i<filterCount; ++i)
        {
          AEValueExpr val = filterList.getChild(i);
          assert(null != val);
          
          if(val.getNodeType().equals(AENodeType.VX_LITERAL))
          {
            lits.add(new LiteralValue((AELiteral)val, false));
          }
          else if(val.getNodeType().equals(AENodeType.VX_NEGATE) && val.getChild(0).getNodeType().equals(AENodeType.VX_LITERAL))
          {
            lits.add(new LiteralValue((AELiteral)val.getChild(0), true));
          }
          else
          {
            return false;
          }
        }
          
        return passdownSimpleInPredicate(firstRef, lits);
      }
    }
    
    return false;
  } 
  
  /**
   * Handles only NOT over an IS NULL on one column; the hook receives isNull=false. Any other
   * negated expression returns false.
   */
  public boolean passdownNot(AENot not)
  {
    assert(null != not);
    AEBooleanExpr operand = (AEBooleanExpr) not.getChild(0);
    assert(null != operand);
    
    if(1 == operand.getChildCount() && operand.getNodeType().equals(AENodeType.BX_NULLPREDICATE))
    {
      AENullPredicate nullTest = (AENullPredicate) operand;
      assert(null!= nullTest);
      // The null predicate's first child is its value list; a list of more than one value is not
      // handled.
      if(1 == nullTest.getChild(0).getChildCount())
      {
        AEValueList vallist = (AEValueList) nullTest.getChild(0);
        ColumnRef ref = ColumnRef.getTableColRef(vallist.getChild(0));
        if(null != ref)
        {
          return passdownSimpleNullPredicate(ref, false);
        }
      }
    }
    return false;
  };

  public boolean passdownNullPredicate(AENullPredicate predicate)
  {
    assert(null != predicate);
    if(1 == predicate.getChild(0).getChildCount())
    {
      AEValueList vallist = (AEValueList)predicate.getChild(0);
      ColumnRef ref = ColumnRef.getTableColRef(vallist.getChild(0));
      if(null != ref)
      {
        // A plain IS NULL reaches the same hook as the NOT case above, told apart only by
        // isNull=true.
        return passdownSimpleNullPredicate(ref, true);
      }
    }
    return false;
  }
  
  
  /**
   * Container for a {@link AELiteral} and whether it should be negated.
   */
  protected static class LiteralValue
  {
    /**
     * The literal node is kept unchanged; negation is not applied to its value but left to the
     * hook through isNegated.
     */
    protected LiteralValue(AELiteral lit, boolean negated)
    {
      m_literalNode = lit;
      m_isNegated = negated;
    }
    
    
    /**
     * Whether the operand should be negated before usage.
     * 
     * @return the negation status. 
     */
    public boolean isNegated() { return m_isNegated; }
    
    /**
     * Return the literal operand of this structure.
     * 
     * @return the literal node. 
     */
    public AELiteral getLiteralNode() { return m_literalNode; }

    private AELiteral m_literalNode;
    private boolean m_isNegated;
  }
}
