// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a query used as a relation, with the name it is given (its correlation name). */
public class AESubQuery extends AENamedRelationalExpr
{
    private final AERelationalExpr m_operand;

    public AESubQuery(AERelationalExpr operand, String correlationName)
    {
        super(correlationName);
        m_operand = operand;
        operand.setParent(this);
    }

    @Override
    public sdk.sqlengine.aeprocessor.AEQTableName getQTableName()
    {
        return new sdk.sqlengine.aeprocessor.AEQTableName(null, null, getCorrelationName());
    }

    /** Whether the query names the subquery's columns (AS name (columns)); the stand-in reads no such list. */
    public boolean hasDerivedColumnList()
    {
        return false;
    }

    public AERelationalExpr getOperand()
    {
        return m_operand;
    }

    @Override
    public int getColumnCount()
    {
        return m_operand.getColumnCount();
    }

    @Override
    public IColumn getColumn(int column)
    {
        return m_operand.getColumn(column);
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
