// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.AEQueryScope;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a column of a query scope's aggregate list, referred to from outside the aggregation. */
public class AEProxyColumn extends AEValueExpr
{
    private final AEQueryScope m_scope;
    private final int m_columnNumber;

    public AEProxyColumn(AEQueryScope scope, int columnNumber)
    {
        m_scope = scope;
        m_columnNumber = columnNumber;
    }

    public AEQueryScope getResolvedQueryScope()
    {
        return m_scope;
    }

    public int getColumnNumber()
    {
        return m_columnNumber;
    }

    @Override
    public IColumn getColumn()
    {
        return m_scope.getAggregateList().getChild(m_columnNumber).getColumn();
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
