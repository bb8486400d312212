// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import java.util.List;
import sdk.sqlengine.aeprocessor.aetree.AESortSpec;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a relation in the order of its sort specifications (ORDER BY). */
public class AESort extends AEUnaryRelationalExpr
{
    private final List<AESortSpec> m_sortSpecs;

    public AESort(AERelationalExpr operand, List<AESortSpec> sortSpecs)
    {
        super(operand);
        m_sortSpecs = sortSpecs;
    }

    public List<AESortSpec> getSortSpecs()
    {
        return m_sortSpecs;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
