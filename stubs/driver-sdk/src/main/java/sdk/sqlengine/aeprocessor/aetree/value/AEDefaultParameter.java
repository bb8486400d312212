// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): DEFAULT in place of a procedure argument; its column is the parameter's, once known. */
public class AEDefaultParameter extends AEValueExpr
{
    private IColumn m_column;

    @Override
    public IColumn getColumn()
    {
        return m_column;
    }

    public void setColumn(IColumn column)
    {
        m_column = column;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
