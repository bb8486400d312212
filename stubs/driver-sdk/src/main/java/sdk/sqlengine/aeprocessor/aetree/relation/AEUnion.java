// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): the union of two relations (UNION [ALL]). */
public class AEUnion extends AEBinaryRelationalExpr
{
    private final boolean m_all;

    public AEUnion(AERelationalExpr left, AERelationalExpr right, boolean all)
    {
        super(left, right);
        m_all = all;
    }

    public boolean isAllOptPresent()
    {
        return m_all;
    }

    @Override
    public int getColumnCount()
    {
        return getLeftOperand().getColumnCount();
    }

    @Override
    public sdk.dsi.dataengine.interfaces.IColumn getColumn(int column)
    {
        return getLeftOperand().getColumn(column);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
