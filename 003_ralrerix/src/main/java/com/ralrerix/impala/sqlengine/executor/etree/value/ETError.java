/*
 * A constant that carries a stored error and rethrows it from both visitor dispatch and data
 * retrieval, so any evaluation of this node fails with that error instead of producing a value.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value;

import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class ETError extends ETConstant
{
    private ErrorException m_error;

    public ETError(ErrorException error)
    {
        m_error = error;
    }

    @Override
    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException
    {
        throw m_error;
    }

    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        throw m_error;
    }
}
