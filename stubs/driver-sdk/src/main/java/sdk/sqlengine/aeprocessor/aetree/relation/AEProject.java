// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): the select list over a relation. */
public class AEProject extends AEUnaryRelationalExpr
{
    private final AEValueExprList m_projectionList;

    public AEProject(AERelationalExpr operand, AEValueExprList projectionList)
    {
        super(operand);
        m_projectionList = projectionList;
        projectionList.setParent(this);
    }

    public AEValueExprList getProjectionList()
    {
        return m_projectionList;
    }

    @Override
    public int getColumnCount()
    {
        return m_projectionList.getNumChildren();
    }

    @Override
    public IColumn getColumn(int column)
    {
        return m_projectionList.getChild(column).getColumn();
    }

    @Override
    public int getNumChildren()
    {
        return 2;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 1 == index ? m_projectionList : super.getChild(index);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
