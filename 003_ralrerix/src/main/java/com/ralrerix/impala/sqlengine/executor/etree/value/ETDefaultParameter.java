/*
 * A leaf value node standing for a default parameter: it reports zero children, throws for every
 * child index, and its retrieveData always returns false. Its only state is an open flag that open
 * sets and close clears.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value;

import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.sqlengine.executor.etree.IETNode;
import com.ralrerix.impala.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Represents a default parameter. It has no children and retrieves no data.
 */
public class ETDefaultParameter extends ETValueExpr
{
    private boolean m_isOpened;

    @Override
    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }

    @Override
    public void close(boolean isFullClose)
    {
        m_isOpened = false;
    }

    @Override
    protected IETNode getChild(int i) throws IndexOutOfBoundsException
    {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getNumChildren()
    {
        return 0;
    }

    @Override
    public void open() throws ErrorException
    {
        m_isOpened = true;
    }

    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        // The request is never written to, so its data wrapper keeps whatever value the caller put
        // there.
        return false;
    }

    @Override
    public boolean isOpen()
    {
        return m_isOpened;
    }
}
