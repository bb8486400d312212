package sdk.sqlengine.executor.etree.value.scalar;

import java.util.ArrayList;
import java.util.List;

import sdk.dsi.core.impl.DSIWarningListener;
import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.executor.datawrapper.ISqlDataWrapper;
import sdk.sqlengine.executor.etree.ETDataRequest;
import sdk.sqlengine.executor.etree.value.ETValueExpr;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): base of the engine's scalar functions: the result's column, the argument
 * expressions, and each argument's value read through a data request of that argument's column.
 */
public abstract class ETScalarFn extends ETValueExpr
{
    private final IColumn m_resultColumn;

    private final List<ETValueExpr> m_arguments;

    private final List<ETDataRequest> m_requests = new ArrayList<>();

    private final boolean[] m_hasMoreData;

    private final IWarningListener m_warningListener = new DSIWarningListener();

    protected ETScalarFn(IColumn resultColumn, List<ETValueExpr> arguments, List<IColumn> argumentColumns)
        throws ErrorException
    {
        m_resultColumn = resultColumn;
        m_arguments = arguments;
        for (IColumn column : argumentColumns)
        {
            m_requests.add(new ETDataRequest(column));
        }
        m_hasMoreData = new boolean[arguments.size()];
    }

    public int getNumChildren()
    {
        return m_arguments.size();
    }

    protected IColumn getResultMetadata()
    {
        return m_resultColumn;
    }

    /** The column of the argument at the index. */
    protected IColumn getInputMetadata(int index)
    {
        return m_requests.get(index).getColumn();
    }

    /** Receives the warnings the function posts. */
    public IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    /** The whole value of the argument at the index. */
    protected ISqlDataWrapper getArgumentData(int index) throws ErrorException
    {
        return getArgumentData(index, 0, -1);
    }

    /** The chunk of the argument's value from the offset, at most maxSize bytes (all where negative). */
    protected ISqlDataWrapper getArgumentData(int index, long offset, long maxSize) throws ErrorException
    {
        ETDataRequest request = m_requests.get(index);
        request.setOffset(offset);
        request.setMaxBytes(maxSize);
        m_hasMoreData[index] = m_arguments.get(index).retrieveData(request);
        return request.getData();
    }

    /** Whether the last read of the argument left more chunks. */
    protected boolean hasMoreData(int index)
    {
        return m_hasMoreData[index];
    }
}
