// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an aggregate function (SUM, AVG, MIN, MAX, COUNT) of a value expression. */
public class AEGeneralAggrFn extends AEValueExpr
{
    /** The aggregate functions. */
    public enum AggrFnId
    {
        AVG, COUNT, MAX, MIN, SUM
    }

    /** Whether the function takes all values or each distinct value once. */
    public enum SetQuantifier
    {
        ALL, DISTINCT
    }

    private final AggrFnId m_id;
    private final String m_name;
    private final SetQuantifier m_setQuantifier;
    private final AEValueExpr m_operand;
    private final IColumn m_column;

    public AEGeneralAggrFn(AggrFnId id, String name, SetQuantifier setQuantifier, AEValueExpr operand, IColumn column)
    {
        m_id = id;
        m_name = name;
        m_setQuantifier = setQuantifier;
        m_operand = operand;
        m_column = column;
        operand.setParent(this);
    }

    public AggrFnId getAggrFnId()
    {
        return m_id;
    }

    public String getAggrFnName()
    {
        return m_name;
    }

    public SetQuantifier getSetQuantifier()
    {
        return m_setQuantifier;
    }

    public AEValueExpr getOperand()
    {
        return m_operand;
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
        return IAENode.childAt(index, m_operand);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
