/*
 * Builds column metadata for a table column from a type name and its textual type parameters. The
 * type name is turned into a java.sql.Types code through the data engine's context. A TypeMetadata
 * is then made for that code and wrapped in a ColumnMetadata that carries the column's name,
 * schema, catalog, label and nullability. The parameters are checked and applied by type category:
 * a length for character or binary types, a precision for TIME and TIMESTAMP, precision and scale
 * for exact numerics, and none at all for any other type.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.Nullable;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.dsi.exceptions.NumericOverflowException;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineException;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.utilities.SQLEngineMessageKey;
import com.ralrerix.square.support.exceptions.DiagState;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.List;

/**
 * Class for manufacturing IColumn objects that represent columns in a table.
 */
public class DSIExtColumnFactory implements IColumnFactory
{
    /**
     * Engine whose context maps type names to SQL type codes; createColumn calls through it on
     * every call, so it must be non-null.
     */
    private SqlDataEngine m_dataEngine;

    public DSIExtColumnFactory(SqlDataEngine dataEngine)
    {
        m_dataEngine = dataEngine;
    }

    @Override
    public IColumn createColumn(String catalogName, String schemaName, String tableName, String columnName,
                                String typeName, List<String> typeParameters, Nullable nullable) throws ErrorException
    {
        int sqlType;
        sqlType = m_dataEngine.getContext().getSqlTypeForTypeName(typeName);

        // A type code of 0 is rejected before any metadata is built, so an unresolvable name never
        // yields a column.
        if (0 == sqlType)
        {
            throw new SQLEngineException(DiagState.DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION,
                    SQLEngineMessageKey.INVALID_SQL_TYPE_SPECIFIED.name(), new String[]{typeName});
        }
        TypeMetadata type = TypeMetadata.createTypeMetadata(sqlType);

        ColumnMetadata colMeta = new ColumnMetadata(type);
        colMeta.setName(columnName);
        colMeta.setSchemaName(schemaName);
        colMeta.setCatalogName(catalogName);
        // The label starts out equal to the column name.
        colMeta.setLabel(columnName);
        colMeta.setNullable(nullable);


        // typeParameters must be non-null, since every branch below calls size() on it; an empty
        // list sets nothing beyond what the metadata already holds.
        if (type.isCharacterOrBinaryType())
        {
            // Character and binary types take at most one parameter, the length: VARCHAR(20) sets
            // a column length of 20. Two or more parameters raise the INVALID_TYPE_PARAMS error
            // here rather than the factory's invalid-parameter exception.
            if (typeParameters.size() > 1)
            {
                throw new SQLEngineException(DiagState.DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION,
                        SQLEngineMessageKey.INVALID_TYPE_PARAMS.name(), new String[]{typeName});
            }

            if (typeParameters.size() == 1)
            {
                try
                {
                    // Text that is not a number, or a number beyond long range, fails parsing; a
                    // length the metadata refuses raises NumericOverflowException. Both cases
                    // become the invalid-parameter error.
                    colMeta.setColumnLength(Long.parseLong(typeParameters.get(0)));
                }
                catch (NumberFormatException e)
                {
                    throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
                }
                catch (NumericOverflowException e)
                {
                    throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
                }
            }
        }
        else if (sqlType == Types.TIMESTAMP || sqlType == Types.TIME)
        {
            if (typeParameters.size() > 1)
            {
                throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
            }

            if (typeParameters.size() == 1)
            {
                try
                {
                    type.setPrecision(Short.parseShort(typeParameters.get(0)));
                }
                catch (NumberFormatException e)
                {
                    throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
                }
            }
        }
        else if (type.isExactNumericType())
        {
            // Exact numerics accept up to two parameters, precision then scale. DECIMAL(10,2) sets
            // precision 10 and scale 2, DECIMAL(10) sets only precision 10, and DECIMAL with no
            // list sets neither.
            if (typeParameters.size() > 2)
            {
                throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
            }
            try
            {
                if (typeParameters.size() > 1)
                {
                    type.setPrecision(Short.parseShort(typeParameters.get(0)));
                    type.setScale(Short.parseShort(typeParameters.get(1)));
                }
                else if (typeParameters.size() > 0)
                {
                    type.setPrecision(Short.parseShort(typeParameters.get(0)));
                }
            }
            catch (NumberFormatException e)
            {
                throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
            }
        }
        else if (typeParameters.size() != 0)
        {
            throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
        }

        // The ColumnMetadata itself is returned as the IColumn.
        return colMeta;
    }
}
