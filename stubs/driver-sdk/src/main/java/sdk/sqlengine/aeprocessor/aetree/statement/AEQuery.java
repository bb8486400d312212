// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import java.util.ArrayList;
import java.util.List;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;
import sdk.sqlengine.aeprocessor.aetree.value.AEParameter;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a query statement: the relation it returns. */
public class AEQuery implements IAEStatement
{
    private final AERelationalExpr m_operand;
    private final List<AEParameter> m_parameters = new ArrayList<>();
    private IAENode m_parent;

    public AEQuery(AERelationalExpr operand)
    {
        m_operand = operand;
        operand.setParent(this);
    }

    /** Copies of the columns the query returns. */
    public java.util.ArrayList<sdk.dsi.dataengine.interfaces.IColumn> createResultSetColumns()
    {
        return m_operand.createResultSetColumns();
    }

    public AERelationalExpr getOperand()
    {
        return m_operand;
    }

    @Override
    public List<AEParameter> getDynamicParameters()
    {
        return m_parameters;
    }

    @Override
    public void reprocessMetadata()
    {
    }

    @Override
    public IAENode getParent()
    {
        return m_parent;
    }

    @Override
    public void setParent(IAENode parent)
    {
        m_parent = parent;
    }

    @Override
    public int getNumChildren()
    {
        return 1;
    }

    @Override
    public IAENode getChild(int index)
    {
        return IAENode.childAt(index, m_operand);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
