/*
 * Base class for relational nodes with exactly one input. It stores the operand and by default
 * forwards open, close, reset and isOpen to it, exposing it as the only child at index 0.
 * Subclasses override these lifecycle methods where their handling differs. The constructor is
 * package-private, so only classes in this package can extend it.
 */
package com.ralrerix.impala.sqlengine.executor.etree.relation;

import com.ralrerix.impala.dsi.dataengine.utilities.CursorType;
import com.ralrerix.impala.sqlengine.executor.etree.IETNode;
import com.ralrerix.impala.sqlengine.executor.etree.IETUnaryNode;
import com.ralrerix.impala.support.exceptions.ErrorException;

public abstract class ETUnaryRelationalExpr extends ETRelationalExpr implements IETUnaryNode<ETRelationalExpr> {
    /**
     * Set once in the constructor and never reassigned in this class.
     */
    private ETRelationalExpr m_operand;

    /**
     * Creates a relational operation on a single input relation.
     */
    ETUnaryRelationalExpr(ETRelationalExpr operand, boolean[] colsWithDistinctSet) {
        super(colsWithDistinctSet);
        m_operand = operand;
    }

    @Override
    public void close(boolean forceClose) {
        m_operand.close(forceClose);
    }

    @Override
    public int getNumChildren() {
        return 1;
    }

    @Override
    public ETRelationalExpr getOperand() {
        return m_operand;
    }

    @Override
    public boolean isOpen() {
        return m_operand.isOpen();
    }

    @Override
    public void open(CursorType cursorType) throws ErrorException {
        m_operand.open(cursorType);
    }

    @Override
    public void reset() throws ErrorException {
        m_operand.reset();
    }

    @Override
    protected IETNode getChild(int i) throws IndexOutOfBoundsException {
        // Only index 0 is valid. Any other index, negative ones included, throws.
        if (0 == i) {
            return m_operand;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
