/*
 * Abstract base for boolean expression nodes that compare a left value operand against the rows of
 * a subquery under an ANY or ALL quantifier. The column type, operand and subquery go to the
 * parent constructor, while the quantifier and comparison functor are kept here for subclasses to
 * apply.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp.IBooleanCompFunctor;
import com.ralrerix.square.sqlengine.executor.etree.relation.ETRelationalExpr;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;

public abstract class ETQuantifiedComparison extends ETComplexBooleanExpr {

    public static enum QuantifierType
    {
        ANY,
        ALL
    }

    /**
     * Set once by the constructor and returned by getQuantifierType.
     */
    protected QuantifierType m_quantifierType;
    /**
     * Comparison functor supplied by the caller; this class only stores it.
     */
    protected IBooleanCompFunctor m_functor;

    public ETQuantifiedComparison(QuantifierType quantifierType, IColumn columnType, ETValueExpr leftOperand, 
            ETRelationalExpr subquery, IBooleanCompFunctor functor) {
        super(columnType, leftOperand, subquery);
        m_quantifierType = quantifierType;
        m_functor = functor;

    }
    
    public QuantifierType getQuantifierType() {
        return m_quantifierType;
    }
}
