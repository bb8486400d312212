// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser.parsetree;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a parameter marker (?) of the query text. */
public class PTDynamicParameterNode implements IPTNode
{
    private final int m_index;

    public PTDynamicParameterNode(int index)
    {
        m_index = index;
    }

    /** The marker's position among the query's markers, from 1. */
    public int getParameterIndex()
    {
        return m_index;
    }

    @Override
    public boolean isTerminalNode()
    {
        return true;
    }

    @Override
    public <T> T acceptVisitor(IPTVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
