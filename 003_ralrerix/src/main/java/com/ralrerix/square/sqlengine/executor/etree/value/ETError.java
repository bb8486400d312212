/*
 * A constant node that holds an ErrorException and rethrows it both when visited and when asked
 * for data, so the error is raised when the node is evaluated rather than when it is built.
 */
package com.ralrerix.square.sqlengine.executor.etree.value;

import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.square.support.exceptions.ErrorException;

public class ETError extends ETConstant
{
    public ETError(ErrorException err)
    {
        m_error = err;
    }

    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException
    {
       throw m_error;
    }

	@Override
	public boolean retrieveData(ETDataRequest dataRequest) throws ErrorException
	{
		throw m_error;
	}

	private ErrorException m_error;
}
