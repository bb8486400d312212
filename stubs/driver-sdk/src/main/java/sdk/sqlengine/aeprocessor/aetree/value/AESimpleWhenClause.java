// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): WHEN value THEN value of a simple CASE. */
public class AESimpleWhenClause extends AEValueExpr
{
    private final AEValueExpr m_when;
    private final AEValueExpr m_then;

    public AESimpleWhenClause(AEValueExpr when, AEValueExpr then)
    {
        m_when = when;
        m_then = then;
        when.setParent(this);
        then.setParent(this);
    }

    public AEValueExpr getWhenExpression()
    {
        return m_when;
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
        return IAENode.childAt(index, m_when, m_then);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
