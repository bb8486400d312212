// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a relation grouped by its grouping list, with the aggregate expressions of each group. */
public class AEAggregate extends AEUnaryRelationalExpr
{
    private final AEValueExprList m_groupingList;
    private final AEValueExprList m_aggregateList;

    public AEAggregate(AERelationalExpr operand, AEValueExprList groupingList, AEValueExprList aggregateList)
    {
        super(operand);
        m_groupingList = groupingList;
        m_aggregateList = aggregateList;
        groupingList.setParent(this);
        aggregateList.setParent(this);
    }

    public AEValueExprList getGroupingList()
    {
        return m_groupingList;
    }

    public AEValueExprList getAggregateList()
    {
        return m_aggregateList;
    }

    @Override
    public int getColumnCount()
    {
        return m_groupingList.getNumChildren() + m_aggregateList.getNumChildren();
    }

    @Override
    public IColumn getColumn(int column)
    {
        int grouping = m_groupingList.getNumChildren();
        return column < grouping ? m_groupingList.getChild(column).getColumn() : m_aggregateList.getChild(column - grouping).getColumn();
    }

    @Override
    public int getNumChildren()
    {
        return 3;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 1 == index ? m_groupingList : 2 == index ? m_aggregateList : super.getChild(index);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
