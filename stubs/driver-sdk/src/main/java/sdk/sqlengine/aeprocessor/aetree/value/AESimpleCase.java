// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.AENodeList;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a simple CASE: its WHEN clauses and its ELSE value (AENull where none is written). */
public class AESimpleCase extends AEValueExpr
{
    private final AEValueExpr m_caseOperand;
    private final AENodeList<AESimpleWhenClause> m_whenClauses;
    private final AEValueExpr m_else;

    public AESimpleCase(AEValueExpr caseOperand, AENodeList<AESimpleWhenClause> whenClauses, AEValueExpr elseOperand)
    {
        m_caseOperand = caseOperand;
        caseOperand.setParent(this);
        m_whenClauses = whenClauses;
        m_else = elseOperand;
        whenClauses.setParent(this);
        elseOperand.setParent(this);
    }

    public AEValueExpr getCaseOperand()
    {
        return m_caseOperand;
    }

    public AENodeList<AESimpleWhenClause> getWhenClauseList()
    {
        return m_whenClauses;
    }

    public AEValueExpr getElseOperand()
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
        return 3;
    }

    @Override
    public IAENode getChild(int index)
    {
        return IAENode.childAt(index, m_caseOperand, m_whenClauses, m_else);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
