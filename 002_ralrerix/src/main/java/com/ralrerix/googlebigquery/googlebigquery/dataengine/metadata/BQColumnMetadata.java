/*
 * Builds the driver's description of one BigQuery table field from its TableFieldSchema and the
 * connection options. The SQL type is resolved first, and every later step reads that
 * TypeMetadata: names, fixed numeric precision and scale, column length for character and binary
 * types, time precision, and nullability from the field mode. The byte length is derived last
 * because it depends on the length set earlier. The ordinal position is not set here and must be
 * supplied through setPosition.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata;

import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.Nullable;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.Searchable;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.Updatable;
import com.ralrerix.googlebigquery.dsi.exceptions.NumericOverflowException;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.googlebigquery.utils.BQCoreUtils;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableFieldSchema;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.sql.Types;

/**
 * This class represents column metadata
 */
public class BQColumnMetadata extends ColumnMetadata
{
    /**
     * Octet size reported for the column, fixed at construction and exposed through getByteLength.
     */
    private long m_byteLength;
    /**
     * Stays 0 unless setPosition is called after construction.
     */
    private int m_columnPosition;

    /**
     * Gets buffer length
     * @return
     */
    public long getByteLength()
    {
        return m_byteLength;
    }

    /**
     * Gets column position
     * @return
     */
    public int getPosition()
    {
        return m_columnPosition;
    }

    /**
     * Sets column position
     * @param position
     */
    public void setPosition(int position)
    {
        m_columnPosition = position;
    }

    /**
     * Initializes object
     * @param catalog
     * @param schema
     * @param table
     * @param column
     * @param connectionOptions
     * @throws ErrorException
     */
    public BQColumnMetadata(
        String catalog,
        String schema,
        String table,
        TableFieldSchema column,
        BQConnectionOptions connectionOptions) throws ErrorException
    {
        // The type code must be known before anything else, since the names, precision, length and
        // byte size below all branch on it.
        super(
            TypeMetadata.createTypeMetadata(
                BQCoreUtils.bigqueryToSqlTypeConverter(column.getType())));

        // The type name and local type name are chosen according to the connection's query
        // dialect.
        TypeMetadata typeMetadata = getTypeMetadata();
        // the equivalent google BQ type
        String bqTypeName = BQCoreUtils
                .getBqTypeFromDialect(
                    connectionOptions.m_queryDialect,
                    column);
        typeMetadata.setLocalTypeName(bqTypeName);

        // the type name is the BQ type name as well
        typeMetadata.setTypeName(bqTypeName);

        // These values are the same for every exact numeric column; the field schema is not
        // consulted for them.
        if(typeMetadata.isExactNumericType())
        {
            // 38 digits
            typeMetadata.setPrecision((short) 38);

            // 9 decimal places
            typeMetadata.setScale((short) 9);
        }

        setCatalogName(catalog);
        setSchemaName(schema);
        setTableName(table);
        String name = column.getName();
        setName(name);
        setLabel(name);

        // Stays 0 for types that are neither character nor binary, and only those two families get
        // a column length set.
        long length = 0;

        short type = typeMetadata.getType();

        // column length
        if (typeMetadata.isCharacterOrBinaryType())
        {
            if(typeMetadata.isCharacterType())
            {
                // the max character length can be configured
                length = connectionOptions.m_stringColumnLength;
            }
            else if(typeMetadata.isBinaryType())
            {
                // Binary columns get a fixed 65535 whatever the connection options say.
                length = 65535L;
            }

            // A length out of range raises NumericOverflowException, which is rewrapped as a
            // result-column initialisation error.
            try
            {
                setColumnLength(length);
            }
            catch(NumericOverflowException e)
            {
                throw BQDriver.s_BQMessages.createGeneralException(
                    BQMessageKey.RESULT_COLUMN_INIT_ERR.name(),
                    e);
            }
        }

        // precision
        switch (type)
        {
            // This runs after the exact-numeric block and only touches time types; DATE and all
            // other types keep their current precision.
            case Types.TIME:
            case Types.TIMESTAMP:
                // the precision is at micro second
                typeMetadata.setPrecision((short) 6);
                break;
            case Types.DATE:
            default:
                break;
        }

        setAutoUnique(false);
        setCaseSensitive(false);
        // A null mode, or any mode other than NULLABLE or REQUIRED, leaves nullability unchanged.
        if(null != column.getMode())
        {
            String mode = column.getMode();
            if(mode.equals("NULLABLE"))
            {
                setNullable(Nullable.NULLABLE);
            }
            else if(mode.equals("REQUIRED"))
            {
                setNullable(Nullable.NO_NULLS);
            }
        }
        setSearchable(Searchable.SEARCHABLE);
        setUpdatable(Updatable.WRITE);

        // -8, -9 and -10 are the wide character types
        if (-8 != type && -9 != type && -10 != type)
        {
            // character and binary types use the column length
            if(typeMetadata.isCharacterOrBinaryType())
            {
                // A character column with a configured string length of 16384 reports 16384 bytes
                // here, while the wide branch below doubles the length, so a wide column of length
                // 100 reports 200.
                m_byteLength = getColumnLength();
            }
            else
            {
                // Fixed-size types take their size from the type code alone.
                m_byteLength = TypeUtilities.getSizeInBytes(type);
            }
        }
        else
        {
            // wide character, 2 bytes per character
            m_byteLength = getColumnLength() * 2;
        }
    }
}
