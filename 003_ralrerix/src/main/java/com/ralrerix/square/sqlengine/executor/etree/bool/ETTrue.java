/*
 * Leaf boolean node that always evaluates to SQL TRUE. It holds no state, so open, reset and close
 * do nothing and isOpen reports true even before open is called.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool;

import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.sqlengine.executor.etree.IETNode;
import com.ralrerix.square.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.square.support.exceptions.ErrorException;

public class ETTrue extends ETBooleanExpr
{

    @Override
    public void close(boolean cleanup)
    {
    }

    @Override
    public boolean isOpen()
    {
        return true;
    }

    @Override
    public void reset() throws ErrorException
    {
    }

    @Override
    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException
    {
        // Double dispatch lets the visitor pick its ETTrue overload.
        return visitor.visit(this);
    }

    @Override
    public int getNumChildren()
    {
        return 0;
    }

    @Override
    protected IETNode getChild(int i) throws IndexOutOfBoundsException
    {
        // The node has no children, so every index, including 0, is out of range, matching
        // getNumChildren returning 0.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void open()
    {
    }

    @Override
    public ETBoolean evaluate()
    {
        return ETBoolean.SQL_BOOLEAN_TRUE;
    }
}
