// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.AENodeList;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a searched CASE: its WHEN clauses and its ELSE value (AENull where none is written). */
public class AESearchedCase extends AEValueExpr
{
    private final AENodeList<AESearchedWhenClause> m_whenClauses;
    private final AEValueExpr m_else;

    public AESearchedCase(AENodeList<AESearchedWhenClause> whenClauses, AEValueExpr elseOperand)
    {
        m_whenClauses = whenClauses;
        m_else = elseOperand;
        whenClauses.setParent(this);
        elseOperand.setParent(this);
    }

    public AENodeList<AESearchedWhenClause> getWhenClauseList()
    {
        return m_whenClauses;
    }

    public AEValueExpr getElseClause()
    {
        return m_else;
    }

    @Override
    public IColumn getColumn()
    {
        return m_whenClauses.getChild(0).getColumn();
    }

    @Override
    public int getNumChildren()
    {
        return 2;
    }

    @Override
    public IAENode getChild(int index)
    {
        return IAENode.childAt(index, m_whenClauses, m_else);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
