/*
 * Adjusts the SQL type descriptions before they are reported. prepareType receives each
 * SqlTypeInfo and edits its fields in place according to its JDBC type code, then reports every
 * type as finished. Types with no case here, and DECIMAL, keep whatever values they arrived with.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadatasource;

import com.ralrerix.marketo.dsi.dataengine.utilities.Searchable;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.metadata.DSIExtTypeInfoMetadataSource;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;

import java.sql.Types;

public class CLTypeInfoMetadataSource extends DSIExtTypeInfoMetadataSource {

    public CLTypeInfoMetadataSource(ILogger in_log) {
        // Java requires the base constructor to run first, so the entry log comes after it; the
        // false flag is passed straight to the base class.
        super(in_log, false);

        LogUtilities.logFunctionEntrance(in_log);
    }

    @Override
    protected TypePrepared prepareType(SqlTypeInfo in_ti) {
        switch (in_ti.m_sqlType) {
            // Character types are quoted with a single quote on each side. CHAR and VARCHAR report
            // a column size of 1048576, while LONGVARCHAR below reports Integer.MAX_VALUE.
            case Types.CHAR:
            case Types.VARCHAR: {
                in_ti.m_columnSize = 1048576;
                in_ti.m_isCaseSensitive = true;
                in_ti.m_literalPrefix = "'";
                in_ti.m_literalSuffix = "'";
                in_ti.m_createParams = "max length";
                break;
            }
            case Types.LONGVARCHAR:
            {
                in_ti.m_columnSize = Integer.MAX_VALUE;
                in_ti.m_isCaseSensitive = true;
                in_ti.m_literalPrefix = "'";
                in_ti.m_literalSuffix = "'";
                in_ti.m_createParams = "max length";
                break;
            }
            // The empty DECIMAL case leaves its incoming settings untouched, unlike NUMERIC, which
            // is made basic-searchable.
            case Types.DECIMAL: {
                break;
            }
            case Types.NUMERIC: {
                in_ti.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            }
            case Types.BIT: {
                in_ti.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            }
            // The three integer types set the unsigned flag to false and then fall through into
            // the floating-point case, so they also get basic predicate searchability. A break
            // here would leave them with their earlier search setting.
            case Types.SMALLINT: // int16
            case Types.INTEGER: // int32
            case Types.BIGINT: // int64
            {
                // integer types are signed
                in_ti.m_isUnsigned = false;
                // fall through
            }
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE: {
                in_ti.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            }
            // Binary literals get only a 0x prefix and no suffix, and binary columns are marked as
            // not searchable in predicates.
            case Types.VARBINARY: {
                in_ti.m_literalPrefix = "0x";
                in_ti.m_createParams = "max length";
                in_ti.m_searchable = Searchable.PREDICATE_NONE;
                break;
            }
            case Types.LONGVARBINARY:
            {
                in_ti.m_literalPrefix = "0x";
                in_ti.m_createParams = "max length";
                in_ti.m_searchable = Searchable.PREDICATE_NONE;
                break;
            }
            case Types.DATE: {
                in_ti.m_literalPrefix = "'";
                in_ti.m_literalSuffix = "'";
                in_ti.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            }
            case Types.TIME: {
                in_ti.m_literalPrefix = "'";
                in_ti.m_literalSuffix = "'";
                in_ti.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            }
            case Types.TIMESTAMP: {
                // Ten date characters, one space and eight time characters give 19, so this size
                // has no room for fractional seconds.
                in_ti.m_columnSize = 19; // Length of "yyyy-MM-dd hh:mm:ss"
                in_ti.m_literalPrefix = "'";
                in_ti.m_literalSuffix = "'";
                in_ti.m_searchable = Searchable.PREDICATE_BASIC;
                break;
            }
        }

        // DONE is returned for every type code, including the ones left untouched above.
        return TypePrepared.DONE;
    }
}
