package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.sqlengine.aeprocessor.aetree.AENodeList;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a list of value expressions (an operand of a predicate, a select list). */
public class AEValueExprList extends AENodeList<AEValueExpr>
{
    public AEValueExprList(AEValueExpr... children)
    {
        for (AEValueExpr child : children)
        {
            addChild(child);
        }
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
