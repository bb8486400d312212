package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.utilities.ColumnMetadata;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.dsi.exceptions.NumericOverflowException;
import sdk.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import sdk.sqlengine.executor.datawrapper.ISqlDataWrapper;
import sdk.support.conv.ConversionResult;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a literal of the query, as written, with the SQL type it is read as. */
public class AELiteral extends AEValueExpr
{
    private final String m_value;
    private final IColumn m_column;

    public AELiteral(String value, int sqlType)
    {
        m_value = value;
        ColumnMetadata column = new ColumnMetadata(TypeMetadata.createTypeMetadata(sqlType));
        try
        {
            column.setColumnLength(null == value ? 0 : value.length());
        }
        catch (NumericOverflowException e)
        {
            throw new IllegalArgumentException(e); // a text's length is never negative
        }
        m_column = column;
    }

    public String getStringValue()
    {
        return m_value;
    }

    @Override
    public IColumn getColumn()
    {
        return m_column;
    }

    /** The literal's value read as its type; a failure is noted in the result given. */
    public ISqlDataWrapper createDataWrapper(ConversionResult result)
    {
        ISqlDataWrapper data = DefaultSqlDataWrapper.initializeFromSqlType(m_column.getTypeMetadata().getType());
        ISqlDataWrapper text = DefaultSqlDataWrapper.initializeFromSqlType(java.sql.Types.VARCHAR);
        text.setChar(m_value);
        try
        {
            data.setValue(text);
        }
        catch (ErrorException e)
        {
            result.setState(ConversionResult.TypeConversionState.INVALID_CHARACTER_VALUE);
        }
        return data;
    }
}
