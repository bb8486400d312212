/*
 * Adjusts the type-info result rows inherited from DSIExtTypeInfoMetadataSource. prepareType is
 * called per SQL type and rewrites selected attributes: searchability, literal quoting, create
 * parameters and column size. It always returns DONE whichever type it handles.
 */
package com.ralrerix.paypal.cloud.core.dataengine.metadatasource;

import com.ralrerix.paypal.dsi.dataengine.utilities.Searchable;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata.DSIExtTypeInfoMetadataSource;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;

import java.sql.Types;

public class CLTypeInfoMetadataSource extends DSIExtTypeInfoMetadataSource
{
    /**
     * Constructor.
     * 
     * @param logger Logger instance.
     */
    public CLTypeInfoMetadataSource(ILogger logger)
    {
        super(logger, false);
        LogUtilities.logFunctionEntrance(logger);
    }

    @Override
    protected TypePrepared prepareType(SqlTypeInfo typeInfo)
    {
        // SqlTypeInfo contains physical data members for each attribute in Type Info Result Set
        switch (typeInfo.m_sqlType)
        {
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
                typeInfo.m_isUnsigned = false;
            // The three integer cases have no break and fall through, so they also become
            // PREDICATE_BASIC after being marked signed.
            case Types.BIT:
            case Types.NUMERIC:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                typeInfo.m_searchable = Searchable.PREDICATE_BASIC;
                break;

            case Types.LONGVARBINARY:
            case Types.VARBINARY:
                // Binary literals take a hex-style prefix, and binary types are reported as not
                // usable in predicates.
                typeInfo.m_literalPrefix = "0x";
                typeInfo.m_createParams = "max length";
                typeInfo.m_searchable = Searchable.PREDICATE_NONE;
                break;

            case Types.LONGVARCHAR:
                // Long text reports the largest int as its column size and is quoted with single
                // quotes.
                typeInfo.m_columnSize = Integer.MAX_VALUE;
                typeInfo.m_isCaseSensitive = true;
                typeInfo.m_literalPrefix = "'";
                typeInfo.m_literalSuffix = "'";
                typeInfo.m_createParams = "max length";
                break;

            case Types.CHAR:
            case Types.VARCHAR:
                // 1 << 20 gives a reported column size of 1,048,576 for CHAR and VARCHAR.
                typeInfo.m_columnSize = 1 << 20;
                typeInfo.m_isCaseSensitive = true;
                typeInfo.m_literalPrefix = "'";
                typeInfo.m_literalSuffix = "'";
                typeInfo.m_createParams = "max length";
                break;

            case Types.DATE:
            case Types.TIME:
                typeInfo.m_literalPrefix = "'";
                typeInfo.m_literalSuffix = "'";
                typeInfo.m_searchable = Searchable.PREDICATE_BASIC;
                break;

            case Types.TIMESTAMP:
                // Same quoting and searchability as DATE and TIME, but the column size is also
                // fixed at 19.
                typeInfo.m_columnSize = 19;
                typeInfo.m_literalPrefix = "'";
                typeInfo.m_literalSuffix = "'";
                typeInfo.m_searchable = Searchable.PREDICATE_BASIC;
                break;

            // Any other type keeps the attributes it arrived with.
            default:
                break;
        }

        // ==== do not continue driver default type modification processing
        return TypePrepared.DONE;
    }
}
