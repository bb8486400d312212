package com.ralrerix.square.dsi.ext;

import com.ralrerix.square.dsi.ext.aetree.AEAnd;
import com.ralrerix.square.dsi.ext.aetree.AEComparison;
import com.ralrerix.square.dsi.ext.aetree.AEExistsPredicate;
import com.ralrerix.square.dsi.ext.aetree.AEInPredicate;
import com.ralrerix.square.dsi.ext.aetree.AELikePredicate;
import com.ralrerix.square.dsi.ext.aetree.AENot;
import com.ralrerix.square.dsi.ext.aetree.AENullPredicate;
import com.ralrerix.square.dsi.ext.aetree.AEOr;
import com.ralrerix.square.dsi.ext.aetree.AEQuantifiedComparison;

/**
 * Base for filter handlers. Every passdown method defaults to false, so a subclass only overrides
 * the node kinds it can apply, and any node it leaves alone is reported as not handled.
 */
public abstract class AbstractBooleanExprHandler
{
  /**
   * Test whether more predicates can be hooked up to an instance of this handler.
   * 
   * @return true if more predicates can be hooked up to an instance of this handler.
   */
  public abstract boolean canHandleMoreClauses();
  
  
  /**
   * Create a new instance of a result set that applies all the filters that have been specified to the table that is associated with that result set.
   * After an instance of this object has been turned in to a DSIExtResultSet, it should not be used any more.
   * 
   * @return  new instance of a result set that applies all the filters that have been specified to the table that is associated with that result set.
   */
  public abstract DSIExtResultSet takeResult();
  
  
  /**
   * Callback specifying that a comparison should be applied.
   * 
   * @param comparison  the comparison node
   * @return <code>true</code> if the comparison was successfully applied; <code>false</code> if it was not
   */
  public boolean passdownComparison(AEComparison comparison) { return false; }
  
  /**
   * As with the other passdown defaults, returning false means this predicate is not applied by
   * this handler.
   */
  public boolean passdownQuantifiedComparison(AEQuantifiedComparison comparison) { return false; }
  
  public boolean passdownNullPredicate(AENullPredicate predicate) { return false; }
  
  public boolean passdownExistsPredicate(AEExistsPredicate predicate) { return false; }
  
  public boolean passdownInPredicate(AEInPredicate predicate) { return false; }
  
  public boolean passdownNot(AENot not) { return false; }
  
  /**
   * Returns false unless overridden, so an AND node is only taken on by subclasses that choose to
   * handle it.
   */
  public boolean passdownAnd(AEAnd and) { return false; }
  
  public boolean passdownOr(AEOr or) { return false; }
  
  public boolean passdownLikePredicate(AELikePredicate predicate) { return false; }
}
