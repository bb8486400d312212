/*
 * A value node with no children that only tracks an open flag: open sets it, close clears it,
 * retrieveData always returns false without writing any data, and visitors are sent to their
 * overload for this type.
 */
package com.ralrerix.square.sqlengine.executor.etree.value;

import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.IETNode;
import com.ralrerix.square.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.square.support.exceptions.ErrorException;

public class ETDefaultParameter extends ETValueExpr {
    private boolean m_isOpened;

    @Override
    public void close(boolean clearStream) {
        m_isOpened = false;
    }

    @Override
    public boolean isOpen() {
        return m_isOpened;
    }

    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }

    @Override
    public int getNumChildren() {
        return 0;
    }

    @Override
    public void open() throws ErrorException {
        m_isOpened = true;
    }

    @Override
    public boolean retrieveData(ETDataRequest dataRequest) throws ErrorException {
        return false;
    }

    @Override
    protected IETNode getChild(int childIndex) throws IndexOutOfBoundsException {
        // Since getNumChildren reports zero, every index is out of range here.
        throw new IndexOutOfBoundsException();
    }

}
