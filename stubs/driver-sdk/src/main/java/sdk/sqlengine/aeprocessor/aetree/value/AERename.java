// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a value expression given a name (expression AS name). */
public class AERename extends AEValueExpr
{
    private final AEValueExpr m_operand;
    private String m_name;

    public AERename(String name, AEValueExpr operand)
    {
        m_name = name;
        m_operand = operand;
        operand.setParent(this);
    }

    public String getName()
    {
        return m_name;
    }

    /** The label of the renamed expression is its new name. */
    @Override
    public String getLabel()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public AEValueExpr getOperand()
    {
        return m_operand;
    }

    @Override
    public IColumn getColumn()
    {
        return m_operand.getColumn();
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
