// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.value;

import java.sql.Types;
import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.utilities.ColumnMetadata;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): COUNT(*). */
public class AECountStarAggrFn extends AEValueExpr
{
    private final IColumn m_column = new ColumnMetadata(TypeMetadata.createTypeMetadata(Types.BIGINT));

    @Override
    public IColumn getColumn()
    {
        return m_column;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
