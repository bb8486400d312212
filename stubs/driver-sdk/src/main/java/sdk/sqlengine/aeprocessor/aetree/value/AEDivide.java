// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;
import sdk.sqlengine.dsiext.dataengine.ICoercionHandler;

/** Stand-in (driver SDK): a quotient of two value expressions. */
public class AEDivide extends AEBinaryValueExpr
{
    public AEDivide(ICoercionHandler coercionHandler, AEValueExpr leftOperand, AEValueExpr rightOperand) throws ErrorException
    {
        super(leftOperand, rightOperand, coercionHandler);
    }


    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
