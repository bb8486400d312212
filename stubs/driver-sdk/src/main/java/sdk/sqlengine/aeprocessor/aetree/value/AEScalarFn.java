// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.ScalarFunctionID;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a call of a scalar function with its arguments and its result column. */
public class AEScalarFn extends AEValueExpr
{
    private final String m_name;
    private final ScalarFunctionID m_id;
    private final AEValueExprList m_arguments;
    private final IColumn m_column;

    public AEScalarFn(String name, ScalarFunctionID id, AEValueExprList arguments, IColumn column)
    {
        m_name = name;
        m_id = id;
        m_arguments = arguments;
        m_column = column;
        arguments.setParent(this);
    }

    public String getScalarFnName()
    {
        return m_name;
    }

    public ScalarFunctionID getScalarFnId()
    {
        return m_id;
    }

    public AEValueExprList getArguments()
    {
        return m_arguments;
    }

    @Override
    public IColumn getColumn()
    {
        return m_column;
    }

    @Override
    public int getNumChildren()
    {
        return 1;
    }

    @Override
    public IAENode getChild(int index)
    {
        return IAENode.childAt(index, m_arguments);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
