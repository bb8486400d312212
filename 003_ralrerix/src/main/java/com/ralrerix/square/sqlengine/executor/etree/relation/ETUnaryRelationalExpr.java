/*
 * Base for relational nodes with exactly one operand: open, reset, close and isOpen pass straight
 * to the operand, and the operand is the node's only child, at index 0. Subclasses such as the
 * subquery node override these to add their own state.
 */
package com.ralrerix.square.sqlengine.executor.etree.relation;

import com.ralrerix.square.dsi.dataengine.utilities.CursorType;
import com.ralrerix.square.sqlengine.executor.etree.IETNode;
import com.ralrerix.square.sqlengine.executor.etree.IETUnaryNode;
import com.ralrerix.square.support.exceptions.ErrorException;

public abstract class ETUnaryRelationalExpr extends ETRelationalExpr
        implements
        IETUnaryNode<ETRelationalExpr>
{
    /**
     * Assigned only in the constructor.
     */
    private ETRelationalExpr m_operand;

    ETUnaryRelationalExpr(ETRelationalExpr operand, boolean[] sortDirs)
    {
        super(sortDirs);
        m_operand = operand;
    }

    @Override
    public void close(boolean forceClosed)
    {
        m_operand.close(forceClosed);
    }

    @Override
    public ETRelationalExpr getOperand()
    {
        return m_operand;
    }

    @Override
    public boolean isOpen()
    {
        return m_operand.isOpen();
    }

    @Override
    public void open(CursorType cursorType) throws ErrorException
    {
        m_operand.open(cursorType);
    }

    @Override
    public void reset() throws ErrorException
    {
        m_operand.reset();
    }

    @Override
    protected IETNode getChild(int index) throws IndexOutOfBoundsException
    {
    	// Index 0 is the operand; any other index, negative ones included, throws.
    	switch (index)
    	{
    	case 0:
    		return m_operand;
    	default:
    		throw new IndexOutOfBoundsException();
    	}
    }
    
    @Override
    public int getNumChildren()
    {
    	return 1;
    }
}
