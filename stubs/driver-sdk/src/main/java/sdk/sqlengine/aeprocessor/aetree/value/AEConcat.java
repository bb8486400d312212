// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;
import sdk.sqlengine.dsiext.dataengine.ICoercionHandler;

/** Stand-in (driver SDK): a concatenation of two strings of two value expressions. */
public class AEConcat extends AEBinaryValueExpr
{
    public AEConcat(ICoercionHandler coercionHandler, AEValueExpr leftOperand, AEValueExpr rightOperand) throws ErrorException
    {
        super(leftOperand, rightOperand, coercionHandler);
    }


    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
