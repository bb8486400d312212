package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENode;

/** Stand-in (driver SDK): AND or OR of two boolean expressions. */
public abstract class AEBinaryBooleanExpr extends AEBooleanExpr
{
    private final AEBooleanExpr m_left;
    private final AEBooleanExpr m_right;

    protected AEBinaryBooleanExpr(AEBooleanExpr left, AEBooleanExpr right)
    {
        m_left = adopt(left);
        m_right = adopt(right);
    }

    public AEBooleanExpr getLeftOperand()
    {
        return m_left;
    }

    public AEBooleanExpr getRightOperand()
    {
        return m_right;
    }

    @Override
    public int getNumChildren()
    {
        return 2;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 0 == index ? m_left : 1 == index ? m_right : super.getChild(index);
    }
}
