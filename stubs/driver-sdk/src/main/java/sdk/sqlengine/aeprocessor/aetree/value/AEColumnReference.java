package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.relation.AENamedRelationalExpr;

/** Stand-in (driver SDK): a column (0-based) of a named relation. */
public class AEColumnReference extends AEValueExpr
{
    private final AENamedRelationalExpr m_relation;
    private final int m_columnNum;

    public AEColumnReference(AENamedRelationalExpr relation, int columnNum)
    {
        m_relation = relation;
        m_columnNum = columnNum;
    }

    public AENamedRelationalExpr getNamedRelationalExpr()
    {
        return m_relation;
    }

    public int getColumnNum()
    {
        return m_columnNum;
    }

    @Override
    public IColumn getColumn()
    {
        return m_relation.getColumn(m_columnNum);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
