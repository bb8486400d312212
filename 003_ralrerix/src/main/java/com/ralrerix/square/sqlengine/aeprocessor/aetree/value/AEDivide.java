/*
 * Models an SQL division node in the AE tree. Its result column metadata comes from the coercion
 * handler's division rules applied to both operands. Construction stores the operands and handler
 * through the binary base class and then derives the metadata. Copying duplicates both operand
 * subtrees and rebuilds the stored metadata instead of deriving it again.
 */
package com.ralrerix.square.sqlengine.aeprocessor.aetree.value;

import com.ralrerix.square.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import com.ralrerix.square.sqlengine.aeprocessor.metadatautil.AECoercionColumnInfo;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ICoercionHandler;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * Represents division.
 * Example: c1 / c2.
 *
 */
public class AEDivide extends AEBinaryValueExpr
{
    public AEDivide( ICoercionHandler coercionHandler, AEValueExpr l, AEValueExpr r ) throws ErrorException
    {
        super( l, r, coercionHandler );
        // Must run after super has stored the operands and handler, because deriving the metadata
        // reads both; any coercion failure surfaces here as ErrorException.
        initializeMetadata();
    }

    /**
     * Makes no coercion handler call, so unlike the public constructor it declares no
     * ErrorException.
     */
    protected AEDivide( AEDivide other )
    {
        // Make a copy like normal
        super( other.getLeftOperand().copy(), other.getRightOperand().copy() ,other.m_coercionHandler);
        // Copy the column metadata of the source node
        m_colMetadata = AEValueExpr.createColumnMetadata( other.getColumn() );
    }

    @Override
    public <T> T acceptVisitor( IAENodeVisitor<T> visitor ) throws ErrorException
    {
        return visitor.visit( this );
    }

    @Override
    public boolean isEquivalent( IAENode aaNode )
    {
        if( aaNode == this )
            return true;
        if( !(aaNode instanceof AEDivide) )
            return false;
        AEDivide other = (AEDivide) aaNode;
        // Order matters: c1 / c2 does not match c2 / c1, and result metadata is not compared.
        return getLeftOperand().isEquivalent( other.getLeftOperand()  ) && getRightOperand().isEquivalent( other.getRightOperand() );
    }

    @Override
    public AEDivide copy()
    {
        return new AEDivide( this );
    }

    @Override
    protected void initializeMetadata() throws ErrorException
    {
        // Coerce both operands into the result column metadata
        m_colMetadata = m_coercionHandler.coerceDivisionColumns(new AECoercionColumnInfo(getLeftOperand()), new AECoercionColumnInfo(getRightOperand()));
    }
}
