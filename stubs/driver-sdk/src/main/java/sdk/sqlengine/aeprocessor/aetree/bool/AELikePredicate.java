package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

import sdk.sqlengine.aeprocessor.aetree.value.AEValueExpr;

/** Stand-in (driver SDK): value LIKE pattern [ESCAPE character]. */
public class AELikePredicate extends AEBooleanExpr
{
    private final AEValueExpr m_left;
    private final AEValueExpr m_right;
    private final AEValueExpr m_escapeChar;

    public AELikePredicate(AEValueExpr left, AEValueExpr right, AEValueExpr escapeChar)
    {
        m_left = adopt(left);
        m_right = adopt(right);
        m_escapeChar = adopt(escapeChar);
    }

    public AEValueExpr getLeftOperand()
    {
        return m_left;
    }

    public AEValueExpr getRightOperand()
    {
        return m_right;
    }

    public boolean hasEscapeChar()
    {
        return null != getEscapeChar();
    }

    public AEValueExpr getEscapeChar()
    {
        return m_escapeChar;
    }

    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.LIKE_PRED;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
