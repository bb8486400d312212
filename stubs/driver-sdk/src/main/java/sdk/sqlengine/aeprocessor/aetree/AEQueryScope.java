// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree;

import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;

/** Stand-in (driver SDK): what one query level of the tree holds: its aggregate expressions. */
public class AEQueryScope
{
    private final AEValueExprList m_aggregates = new AEValueExprList();

    public boolean hasAggregate()
    {
        return 0 < m_aggregates.getNumChildren();
    }

    public AEValueExprList getAggregateList()
    {
        return m_aggregates;
    }
}
