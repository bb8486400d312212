// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): WHEN condition THEN value of a searched CASE. */
public class AESearchedWhenClause extends AEValueExpr
{
    private final AEBooleanExpr m_condition;
    private final AEValueExpr m_then;

    public AESearchedWhenClause(AEBooleanExpr condition, AEValueExpr then)
    {
        m_condition = condition;
        m_then = then;
        condition.setParent(this);
        then.setParent(this);
    }

    public AEBooleanExpr getWhenCondition()
    {
        return m_condition;
    }

    public AEValueExpr getThenExpression()
    {
        return m_then;
    }

    @Override
    public IColumn getColumn()
    {
        return m_then.getColumn();
    }

    @Override
    public int getNumChildren()
    {
        return 2;
    }

    @Override
    public IAENode getChild(int index)
    {
        return IAENode.childAt(index, m_condition, m_then);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
