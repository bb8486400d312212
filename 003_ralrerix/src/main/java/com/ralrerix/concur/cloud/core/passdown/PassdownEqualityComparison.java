package com.ralrerix.concur.cloud.core.passdown;

import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEComparison;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEValueExpr;

/**
 * Holds information about an equality comparison used on an analytical engine processing tree (AEBoolExpr).
 * This class determines which side is the AEColumnReference and which is the AELiteral.
 */
public class PassdownEqualityComparison {
    
    public final AEComparison       m_comparison;
    public final AEColumnReference  m_column;
    public final AELiteral          m_literal;

    /**
     * Given a AEComparison, identify AEColumnReference and AELiteral.
     * 
     * @param in_comparison AEComparison to be decomposed
     */
    public PassdownEqualityComparison(AEComparison in_comparison) {
        
        m_comparison = in_comparison;

        // Only the first child of each operand is examined. Anything after it in an operand is
        // ignored.
        AEValueExpr lhExpr = m_comparison.getLeftOperand().getChild(0);
        AEValueExpr rhExpr = m_comparison.getRightOperand().getChild(0);
        
        // The column may be on either side, so "col = 5" and "5 = col" decompose to the same
        // column and literal pair.
        if( lhExpr instanceof AEColumnReference && rhExpr instanceof AELiteral ) {
            m_column    = (AEColumnReference)lhExpr;
            m_literal   = (AELiteral)rhExpr;
        }
        else if( rhExpr instanceof AEColumnReference && lhExpr instanceof AELiteral ) {
            m_column    = (AEColumnReference)rhExpr;
            m_literal   = (AELiteral)lhExpr;
        }
        else {
            // Two columns, two literals, or any other expression kinds are rejected. Callers must
            // pass only comparisons between a column and a literal.
            throw new RuntimeException("Invalid comparison filter");
        }
    }
}
