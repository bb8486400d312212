// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.AENodeList;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): rows written in the query (VALUES (...), (...)). */
public class AETableConstructor extends AERelationalExpr
{
    private final AENodeList<AEValueExprList> m_rows;

    public AETableConstructor(AENodeList<AEValueExprList> rows)
    {
        m_rows = rows;
        rows.setParent(this);
    }

    public AENodeList<AEValueExprList> getRowList()
    {
        return m_rows;
    }

    @Override
    public int getColumnCount()
    {
        return m_rows.getChild(0).getNumChildren();
    }

    @Override
    public IColumn getColumn(int column)
    {
        return m_rows.getChild(0).getChild(column).getColumn();
    }

    @Override
    public int getNumChildren()
    {
        return 1;
    }

    @Override
    public IAENode getChild(int index)
    {
        return IAENode.childAt(index, m_rows);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
