/*
 * Serves a column-level metadata result set, one row per BQColumnMetadata in the inherited
 * m_columns collection, with m_columnIdx marking the current row. The constructor notes whether
 * catalog, schema and table restrictions were all supplied, and moveToNextRow advances through
 * moveToNextColumn, keeping any failure for getMetadata to rethrow. getMetadata answers each
 * requested tag from the current column's names, type metadata, byte length and position.
 * hasMoreRows compares the index with the collection size rather than reading a fetch flag.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata;

import com.ralrerix.googlebigquery.dsi.dataengine.filters.IFilter;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.Map;

/**
 * Represented columns metadata
 *
 */
public class BQColumnsMetadataSource extends BQMetadataSource
{
    public BQColumnsMetadataSource(
        ILogger logger,
        BQConnection parent,
        Map<MetadataSourceColumnTag, String> columnsRestrictions)
        throws ErrorException
    {
        super(
            logger,
            parent,
            columnsRestrictions);
        LogUtilities.logFunctionEntrance(logger, logger);

        // Four filter slots, two more than the catalog/schema source.
        m_filters = new IFilter[4];

        // check if we have all filters for 3-part qualifiers
        if(        null != m_restrictions.get(
                MetadataSourceColumnTag.CATALOG_NAME))
        {
            if(       null != m_restrictions.get(
                        MetadataSourceColumnTag.SCHEMA_NAME))
            {
                if(       null != m_restrictions.get(
                            MetadataSourceColumnTag.TABLE_NAME))
                {
                    // Set only when catalog, schema and table restrictions are all non-null; a
                    // column-name restriction is not required, and if any one of the three is
                    // missing the flag is left untouched.
                    m_haveAllRestrictions = true;
                }
            }
        }
    }

    @Override
    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        closeCursor();
    }

    @Override
    public void closeCursor()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // Resets the fetch flag, but hasMoreRows here reads the column index instead, so this does
        // not change what it reports.
        m_hasStartedColumnsFetch = false;
    }

    @Override
    public boolean getMetadata(
        MetadataSourceColumnTag columnTag,
        long outputOffset,
        long objectMaxLen,
        DataWrapper data)
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(
            m_logger,
            columnTag,
            outputOffset,
            objectMaxLen);

        // A failure caught in moveToNextRow, which has no throws clause, is surfaced here before
        // any value is read.
        if(null != m_cachedException)
        {
            throw m_cachedException;
        }

        TypeMetadata typeMetadata;
        Integer columnLength;
        // Read before the switch, so every tag, even an unsupported one, needs m_columnIdx to name
        // a valid entry; moveToNextRow must position the cursor first.
        BQColumnMetadata metadata = m_columns.get(m_columnIdx);

        boolean isDataTruncated = false;
        switch (columnTag)
        {
            case CATALOG_NAME:
            {
                isDataTruncated =
                    DSITypeUtilities.outputVarCharStringData(
                        metadata.getCatalogName(),
                        data,
                        outputOffset,
                        objectMaxLen);
            }
            break;
            case SCHEMA_NAME:
            {
                isDataTruncated =
                    DSITypeUtilities.outputVarCharStringData(
                        metadata.getSchemaName(),
                        data,
                        outputOffset,
                        objectMaxLen);
            }
            break;
            case TABLE_NAME:
            {
                isDataTruncated =
                    DSITypeUtilities.outputVarCharStringData(
                        metadata.getTableName(),
                        data,
                        outputOffset,
                        objectMaxLen);
            }
            break;
            case COLUMN_NAME:
            {
                isDataTruncated = DSITypeUtilities.outputVarCharStringData(
                    metadata.getName(),
                    data,
                    outputOffset,
                    objectMaxLen);
            }
            break;
            case BUFFER_LENGTH:
            {
                // Uses the byte length computed by BQColumnMetadata, for example twice the column
                // length for wide character types.
                data.setInteger(metadata.getByteLength());
            }
            break;
            case COLUMN_SIZE:
            {
                // The shared utility works out the size from the type and the stored length, and
                // its result is cast to int.
                columnLength = (int) TypeUtilities.getColumnSize(
                    metadata.getTypeMetadata(),
                    metadata.getColumnLength());
                data.setInteger(columnLength.intValue());
            }
            break;
            case IS_NULLABLE:
            {
                isDataTruncated =
                DSITypeUtilities.outputVarCharStringData(
                    metadata.getNullable().isNullable().toUpperCase(),
                    data,
                    outputOffset,
                    objectMaxLen);
            }
            break;
            case NULLABLE:
            {
                // The Nullable constant's ordinal is the reported code, so reordering that enum's
                // constants would change this value.
                data.setSmallInt(metadata.getNullable().ordinal());
            }
            break;
            case CHAR_OCTET_LENGTH:
            {
                typeMetadata = metadata.getTypeMetadata();
                // Octet length applies only to character and binary types; others get a null typed
                // with the column's own type code.
                if (typeMetadata.isCharacterOrBinaryType())
                {
                    data.setInteger(
                        metadata.getByteLength());
                }
                else
                {
                    data.setNull(typeMetadata.getType());
                }
            }
            break;
            case DATA_TYPE:
            {
                // DATA_TYPE and SQL_DATA_TYPE both give the same concise type code.
                data.setSmallInt(metadata.getTypeMetadata().getType());
            }
            break;
            case DATA_TYPE_NAME:
            {
                // This is the BigQuery type name that BQColumnMetadata chose for the connection's
                // dialect.
                isDataTruncated =
                    DSITypeUtilities.outputVarCharStringData(
                        metadata.getTypeMetadata().getTypeName(),
                        data,
                        outputOffset,
                        objectMaxLen);
            }
            break;
            case DECIMAL_DIGITS:
            {
                typeMetadata = metadata.getTypeMetadata();
                // Time and timestamp report their precision, which BQColumnMetadata sets to 6, and
                // exact numerics report their scale. Integer types not caught by that test report
                // 0, and everything else, such as an approximate numeric, gets null.
                if (typeMetadata.isIntervalType()
                        || Types.TIMESTAMP == typeMetadata.getType()
                        || Types.TIME == typeMetadata.getType())
                {
                    data.setSmallInt(typeMetadata.getPrecision());
                }
                else if (typeMetadata.isExactNumericType())
                {
                    data.setSmallInt(typeMetadata.getScale());
                }
                else if(typeMetadata.isIntegerType())
                {
                    data.setSmallInt(0);
                }
                else
                {
                    data.setNull(metadata.getTypeMetadata().getType());
                }
            }
            break;
            case NUM_PREC_RADIX:
            {
                Integer radix;
                typeMetadata = metadata.getTypeMetadata();
                // Integers and exact numerics use base 10 and approximate numerics base 2; every
                // other type passes a null Integer to setSmallInt.
                if(typeMetadata.isIntegerType()
                        || typeMetadata.isExactNumericType())
                {
                    radix = 10;
                }
                else if(typeMetadata.isApproximateNumericType())
                {
                    radix = 2;
                }
                else
                {
                    radix = null;
                }

                data.setSmallInt(radix);
            }
            break;
            case SQL_DATA_TYPE:
            {
                // set SQL_DATA_TYPE to the "concise type"
                data.setSmallInt(metadata.getTypeMetadata().getType());
            }
            break;
            case SQL_DATETIME_SUB:
            {
                // A subcode of 0 is reported as a SMALLINT null rather than as 0.
                short subcode = TypeUtilities.getIntervalCodeFromConciseType(
                    metadata.getTypeMetadata().getType());
                if(0 == subcode)
                {
                    data.setNull(Types.SMALLINT);
                }
                else
                {
                    data.setSmallInt(subcode);
                }
            }
            break;
            case COLUMN_DEF:
            {
                // No default value is reported for any column.
                data.setNull(metadata.getTypeMetadata().getType());
            }
            break;
            case REMARKS:
            {
                // Remarks are likewise always null.
                data.setNull(metadata.getTypeMetadata().getType());
            }
            break;
            case ORDINAL_POSITION:
            {
                // Whatever setPosition last stored, or 0 if it was never called.
                data.setInteger(metadata.getPosition());
            }
            break;
            case USER_DATA_TYPE:
            {
                // no user data type, always 0
                data.setSmallInt(0);
            }
            break;
            case IS_GENERATEDCOLUMN:
            {
                // Generated and auto-increment columns are never reported; both tags return the
                // literal NO.
                isDataTruncated = DSITypeUtilities
                    .outputVarCharStringData(
                        "NO",
                        data,
                        outputOffset,
                        objectMaxLen);
            }
            break;
            case IS_AUTOINCREMENT:
            {
                isDataTruncated = DSITypeUtilities
                    .outputVarCharStringData(
                        "NO",
                        data,
                        outputOffset,
                        objectMaxLen);
            }
            break;
            default:
                // Tags outside the columns result set are reported as missing metadata columns.
                throw BQDriver.s_BQMessages.createGeneralException(
                    BQMessageKey.METADATA_COLUMN_NOT_FOUND_ERR.name(),
                    new String[]{columnTag.toString()});
        }
        return isDataTruncated;
    }

    @Override
    public boolean hasMoreRows()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // With 3 columns and the index at 1, 2 < 3 holds, so one row remains; at index 2 it
        // returns false.
        return m_columnIdx+1 < m_columns.size();
    }

    @Override
    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        try
        {
            return moveToNextColumn();
        }
        catch(ErrorException e)
        {
            m_cachedException = e;
            // Returning true sends the caller on to getMetadata, where the stored exception is
            // thrown.
            return true;
        }
    }
}
