/*
 * Builds a division node in the expression tree whose result column metadata comes from the
 * coercion handler's division rule applied to both operands. The copy constructor copies both
 * operand subtrees, shares the same coercion handler and rebuilds metadata from the original's
 * column instead of coercing again. Equivalence compares left with left and right with right.
 */
package com.ralrerix.impala.sqlengine.aeprocessor.aetree.value;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import com.ralrerix.impala.sqlengine.aeprocessor.metadatautil.AECoercionColumnInfo;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.ICoercionHandler;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * AE division node.
 */
public class AEDivide extends AEBinaryValueExpr {
    public AEDivide(ICoercionHandler coercionHandler,
            AEValueExpr leftOperand,
            AEValueExpr rightOperand) throws ErrorException {
        super(leftOperand, rightOperand, coercionHandler);
        
        // Must run after the super call, because the coercion reads both operands that the base
        // constructor has just stored.
        initializeMetadata();
    } // End of public AEDivide(ICoercionHandler coercionHandler, AEValueExpr leftOperand, AEValueExpr rightOperand)

    // Copy constructor
    protected AEDivide(AEDivide orig) {
        // Each operand is copied so the new node has its own subtrees, while the coercion handler
        // is shared.
        super(orig.getLeftOperand().copy(), orig.getRightOperand().copy(),
                        orig.m_coercionHandler);
        m_colMetadata = createColumnMetadata(orig.getColumn());
    } // End of protected AEDivide(AEDivide orig)
    
    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException {
        return visitor.visit(this);
    } // End of public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException

    @Override
    public boolean isEquivalent(IAENode aeNode) {
        if (aeNode == this) {
            return true;
        }
        
        // Operands are matched by position, so a / b is not treated as equivalent to b / a.
        if (!(aeNode instanceof AEDivide)) {
            return false;
        }
        AEDivide aeDivide = (AEDivide)aeNode;
        return getLeftOperand().isEquivalent(aeDivide.getLeftOperand()) &&
               getRightOperand().isEquivalent(aeDivide.getRightOperand());
    } // End of public boolean isEquivalent(IAENode aeNode)

    @Override
    public AEDivide copy() {
        return new AEDivide(this);
    }
   
    /**
     * Create m_colMetadata.
     * 
     * @throws ErrorException
     */
    @Override
    protected void initializeMetadata() throws ErrorException {
        m_colMetadata = m_coercionHandler.coerceDivisionColumns(
                                                new AECoercionColumnInfo(getLeftOperand()), 
                                                new AECoercionColumnInfo(getRightOperand()));
    }
}
