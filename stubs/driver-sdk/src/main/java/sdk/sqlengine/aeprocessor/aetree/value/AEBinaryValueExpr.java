// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.dsiext.dataengine.ICoercionHandler;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an arithmetic or string operation on two value expressions; its column is that of the left operand. */
public abstract class AEBinaryValueExpr extends AEValueExpr
{
    protected final ICoercionHandler m_coercionHandler;
    protected IColumn m_colMetadata;
    private final AEValueExpr m_left;
    private final AEValueExpr m_right;

    protected AEBinaryValueExpr(AEValueExpr leftOperand, AEValueExpr rightOperand, ICoercionHandler coercionHandler) throws ErrorException
    {
        m_left = leftOperand;
        m_right = rightOperand;
        m_coercionHandler = coercionHandler;
        leftOperand.setParent(this);
        rightOperand.setParent(this);
        initializeMetadata();
    }

    public AEValueExpr getLeftOperand()
    {
        return m_left;
    }

    public AEValueExpr getRightOperand()
    {
        return m_right;
    }

    protected void initializeMetadata() throws ErrorException
    {
        m_colMetadata = m_left.getColumn();
    }

    @Override
    public IColumn getColumn()
    {
        return m_colMetadata;
    }

    @Override
    public int getNumChildren()
    {
        return 2;
    }

    @Override
    public IAENode getChild(int index)
    {
        return IAENode.childAt(index, m_left, m_right);
    }
}
