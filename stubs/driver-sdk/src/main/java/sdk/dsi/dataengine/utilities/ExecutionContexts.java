package sdk.dsi.dataengine.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in (driver SDK): the parameter sets of one execution (one per batch row). */
public class ExecutionContexts implements Iterable<ExecutionContext>
{
    private final List<ExecutionContext> m_contexts = new ArrayList<>();

    public void add(ExecutionContext context)
    {
        m_contexts.add(context);
    }

    public int getCount()
    {
        return m_contexts.size();
    }

    public ExecutionContext get(int index)
    {
        return m_contexts.get(index);
    }

    public Iterator<ExecutionContext> contextIterator()
    {
        return m_contexts.iterator();
    }

    @Override
    public Iterator<ExecutionContext> iterator()
    {
        return m_contexts.iterator();
    }
}
