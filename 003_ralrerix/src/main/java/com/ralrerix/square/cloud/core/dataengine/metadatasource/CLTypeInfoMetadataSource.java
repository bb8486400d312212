/*
 * Adjusts the type-information rows produced by the base class. For each SQL type, prepareType
 * overrides attributes such as searchability, literal delimiters, column size, case sensitivity
 * and creation parameters; types not listed keep the base class values. Every type is reported as
 * prepared with DONE.
 */
package com.ralrerix.square.cloud.core.dataengine.metadatasource;

import com.ralrerix.square.dsi.dataengine.utilities.Searchable;
import com.ralrerix.square.sqlengine.dsiext.dataengine.metadata.DSIExtTypeInfoMetadataSource;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;

import java.sql.Types;

public class CLTypeInfoMetadataSource extends DSIExtTypeInfoMetadataSource {
    public CLTypeInfoMetadataSource(ILogger logger) {
        super(logger, false);
        LogUtilities.logFunctionEntrance(logger);
    }

    @Override
    protected TypePrepared prepareType(SqlTypeInfo sqlType) {
        // Keyed on the java.sql.Types code of the row being prepared.
        switch (sqlType.m_sqlType) {
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
                // Integer types are marked signed, then fall through so they also get
                // PREDICATE_BASIC like the other numeric types.
                sqlType.m_isUnsigned = false;
                // fall through
            case Types.BIT:
            case Types.NUMERIC:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                sqlType.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            case Types.VARCHAR:
            case Types.CHAR:
                // Character types are quoted with single quotes, compared case-sensitively and
                // take a length parameter; their searchability is left as the base class set it.
                sqlType.m_columnSize = 2 << 19; // 1 << 20
                sqlType.m_isCaseSensitive = true;
                sqlType.m_literalPrefix = "'";
                sqlType.m_literalSuffix = "'";
                sqlType.m_createParams = "max length";
                break;
            case Types.DATE:
            case Types.TIME:
                sqlType.m_literalPrefix = "'";
                sqlType.m_literalSuffix = "'";
                sqlType.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            case Types.TIMESTAMP:
                // 19 characters covers a date (10), a space and a time (8) with no fractional
                // seconds.
                sqlType.m_columnSize = 19;
                sqlType.m_literalPrefix = "'";
                sqlType.m_literalSuffix = "'";
                sqlType.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
                // Binary literals get a 0x prefix with no suffix and cannot be used in predicates.
                sqlType.m_literalPrefix = "0x";
                sqlType.m_createParams = "max length";
                sqlType.m_searchable = Searchable.PREDICATE_NONE;
                break;
            case Types.LONGVARCHAR:
                // Long character data reports the largest int, 2,147,483,647, as its size.
                sqlType.m_columnSize = Integer.MAX_VALUE;
                sqlType.m_isCaseSensitive = true;
                sqlType.m_literalPrefix = "'";
                sqlType.m_literalSuffix = "'";
                sqlType.m_createParams = "max length";
                break;
            default:
                break;
        }
        // Types not matched by any case fall through here unchanged.
        return TypePrepared.DONE;
    }
}
