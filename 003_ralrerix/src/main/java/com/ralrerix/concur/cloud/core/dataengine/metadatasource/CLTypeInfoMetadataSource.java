/*
 * Adjusts the type-info rows inherited from the shared type-info source. prepareType receives each
 * type's SqlTypeInfo, overwrites fields such as size, literal quoting, case sensitivity and
 * searchability according to the JDBC type code, and reports DONE. Types not listed keep their
 * inherited values unchanged.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadatasource;

import com.ralrerix.concur.dsi.dataengine.utilities.Searchable;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.metadata.DSIExtTypeInfoMetadataSource;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;

import java.sql.Types;

public class CLTypeInfoMetadataSource extends DSIExtTypeInfoMetadataSource {

	public CLTypeInfoMetadataSource(ILogger in_logger) {
		super(in_logger, false);
		LogUtilities.logFunctionEntrance(in_logger);
	}

	@Override
	protected TypePrepared prepareType(SqlTypeInfo sqlTypeInfo) {
		// Derived driver can adjust values from DSI common behavior here
		switch (sqlTypeInfo.m_sqlType) {
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			// integer types are reported as signed
			sqlTypeInfo.m_isUnsigned = false;
			//here no break
		case Types.BIT:
		case Types.NUMERIC:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			sqlTypeInfo.m_searchable = Searchable.PREDICATE_BASIC;
			break;
			
		// Binary literals take a 0x prefix, and these types are reported as usable in no
		// predicates.
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
			sqlTypeInfo.m_literalPrefix = "0x";
			sqlTypeInfo.m_createParams = "max length";
			sqlTypeInfo.m_searchable = Searchable.PREDICATE_NONE;
			break;

		case Types.LONGVARCHAR:
			// Long text is reported at the full int range, unlike CHAR and VARCHAR below, and
			// keeps its inherited searchability.
			sqlTypeInfo.m_columnSize = Integer.MAX_VALUE;
			sqlTypeInfo.m_isCaseSensitive = true;
			sqlTypeInfo.m_literalPrefix = "\'";
			sqlTypeInfo.m_literalSuffix = "\'";
			sqlTypeInfo.m_createParams = "max length";
			break;

		case Types.CHAR:
		case Types.VARCHAR:
			sqlTypeInfo.m_columnSize = 1048576;
			sqlTypeInfo.m_isCaseSensitive = true;
			sqlTypeInfo.m_literalPrefix = "\'";
			sqlTypeInfo.m_literalSuffix = "\'";
			sqlTypeInfo.m_createParams = "max length";
			break;
			
		case Types.DATE:
		case Types.TIME:
			sqlTypeInfo.m_literalPrefix = "\'";
			sqlTypeInfo.m_literalSuffix = "\'";
			sqlTypeInfo.m_searchable = Searchable.PREDICATE_BASIC;
			break;
		case Types.TIMESTAMP:
			sqlTypeInfo.m_columnSize = 19;
			sqlTypeInfo.m_literalPrefix = "\'";
			sqlTypeInfo.m_literalSuffix = "\'";
			sqlTypeInfo.m_searchable = Searchable.PREDICATE_BASIC;
			break;
		default:
			break;
		}

		// Every branch, including default, returns DONE.
		return TypePrepared.DONE;
	}

}
