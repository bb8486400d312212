/*
 * Abstract base for boolean nodes with exactly one boolean child. Each lifecycle call (open,
 * reset, close, isOpen) is passed straight to that child, so the wrapper's open state is the
 * operand's.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool;

import com.ralrerix.square.sqlengine.executor.etree.IETNode;
import com.ralrerix.square.support.exceptions.ErrorException;

public abstract class ETUnaryBoolExpr extends ETBooleanExpr
{

    /**
     * Sole child, counted by getNumChildren and returned by getChild(0).
     */
    protected ETBooleanExpr m_operand;

    protected ETUnaryBoolExpr(ETBooleanExpr operand)
    {
        m_operand = operand;
    }

    @Override
    public void close(boolean cleanup)
    {
        m_operand.close(cleanup);
    }

    @Override
    public boolean isOpen()
    {
        return m_operand.isOpen();
    }

    @Override
    public void reset() throws ErrorException
    {
        m_operand.reset();
    }

    @Override
    public int getNumChildren()
    {
    	return 1;
    }

    @Override
    protected IETNode getChild(int i) throws IndexOutOfBoundsException
    {
        if (i == 0)
            return m_operand;
        else
            throw new IndexOutOfBoundsException("index: " + i);
    }
    
    @Override
	public void open() throws ErrorException {
		m_operand.open();
	}
}
