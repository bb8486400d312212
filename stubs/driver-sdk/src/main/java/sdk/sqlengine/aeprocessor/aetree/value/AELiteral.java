package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;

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

    /** The kind of literal, from the SQL type it is read as. */
    public sdk.sqlengine.parser.type.PTLiteralType getLiteralType()
    {
        int type = m_column.getTypeMetadata().getType();
        switch (type)
        {
            case java.sql.Types.NULL: return sdk.sqlengine.parser.type.PTLiteralType.NULL;
            case java.sql.Types.DATE: return sdk.sqlengine.parser.type.PTLiteralType.DATE;
            case java.sql.Types.TIME: return sdk.sqlengine.parser.type.PTLiteralType.TIME;
            case java.sql.Types.TIMESTAMP: return sdk.sqlengine.parser.type.PTLiteralType.TIMESTAMP;
            case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC: return sdk.sqlengine.parser.type.PTLiteralType.DECIMAL;
            case java.sql.Types.REAL: case java.sql.Types.FLOAT: case java.sql.Types.DOUBLE: return sdk.sqlengine.parser.type.PTLiteralType.APPROXNUM;
            case java.sql.Types.TINYINT: case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER: case java.sql.Types.BIGINT:
                return m_value.startsWith("-") ? sdk.sqlengine.parser.type.PTLiteralType.SINT : sdk.sqlengine.parser.type.PTLiteralType.USINT;
            case java.sql.Types.BINARY: case java.sql.Types.VARBINARY: return sdk.sqlengine.parser.type.PTLiteralType.BINSTR;
            default: return sdk.sqlengine.parser.type.PTLiteralType.CHARSTR;
        }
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

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
