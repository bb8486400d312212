package sdk.dsi.dataengine.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.dsi.dataengine.interfaces.IErrorResult;
import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.dsi.dataengine.interfaces.IRowCountResult;

/** Stand-in (driver SDK): the results of an execution, in order. */
public class ExecutionResults implements Iterable<ExecutionResult>
{
    private final List<ExecutionResult> m_results = new ArrayList<>();

    public void addResultSet(IResultSet result)
    {
        m_results.add(new ExecutionResult(result));
    }

    public void addRowCountResult(IRowCountResult result)
    {
        m_results.add(new ExecutionResult(result));
    }

    public void addErrorResult(IErrorResult result, boolean isResultSet)
    {
        m_results.add(new ExecutionResult(result, isResultSet));
    }

    public void add(ExecutionResult result)
    {
        m_results.add(result);
    }

    public int getCount()
    {
        return m_results.size();
    }

    public ExecutionResult get(int index)
    {
        return m_results.get(index);
    }

    public void clear()
    {
        m_results.clear();
    }

    /** The results themselves, in order. */
    public List<ExecutionResult> getResults()
    {
        return m_results;
    }

    public Iterator<ExecutionResult> getResultItr()
    {
        return m_results.iterator();
    }

    @Override
    public Iterator<ExecutionResult> iterator()
    {
        return m_results.iterator();
    }
}
