/*
 * Builds column metadata from a type name, its textual type parameters and nullability. The type
 * name is resolved to a java.sql.Types code through the data engine's context. A ColumnMetadata is
 * then filled with the names and nullability. The parameters are read by type group: a length for
 * character or binary types, fractional-seconds precision for TIME and TIMESTAMP, precision and
 * scale for exact numerics, and none for any other type. Unparsable or surplus parameters end in a
 * SQLEngineException.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.Nullable;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.impala.dsi.exceptions.NumericOverflowException;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineException;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.utilities.SQLEngineMessageKey;
import com.ralrerix.impala.support.exceptions.DiagState;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.List;

public class DSIExtColumnFactory implements IColumnFactory
{
	// ------------------------------------------------------------------------
	//  Members
	// ------------------------------------------------------------------------
	
	private SqlDataEngine m_dataEngine;
	
	// ------------------------------------------------------------------------
	//  Constructor
	// ------------------------------------------------------------------------

	public DSIExtColumnFactory(SqlDataEngine dataEngine)
	{
		m_dataEngine = dataEngine;
	}
	
	// ------------------------------------------------------------------------
	//  IColumnFactory implementation
	// ------------------------------------------------------------------------

	@Override
	public IColumn createColumn(String catalogName, String schemaName,
			String tableName, String columnName, String typeName,
			List<String> typeParams, Nullable isNullable)
			throws ErrorException 
	{
		// A code of 0 is treated as an unrecognized type name and rejected before any metadata is
		// built.
		int sqlType = m_dataEngine.getContext().getSqlTypeForTypeName(typeName);
		if (0 == sqlType)
		{
			throw new SQLEngineException (
					DiagState.DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION, 
					SQLEngineMessageKey.INVALID_SQL_TYPE_SPECIFIED.name(), new String[]{ typeName });
		}
		
		TypeMetadata typeMd = TypeMetadata.createTypeMetadata(sqlType);
		ColumnMetadata colMd = new ColumnMetadata(typeMd);
		colMd.setName(columnName);
		colMd.setSchemaName(schemaName);
		colMd.setCatalogName(catalogName);
		// The label defaults to the column name.
		colMd.setLabel(columnName);
		colMd.setNullable(isNullable);
		
		if (typeMd.isCharacterOrBinaryType())
		{
			// Preceision specifies the column length
			if (typeParams.size() > 1)
			{
	   			throw new SQLEngineException (
	   					DiagState.DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION, 
	   					SQLEngineMessageKey.INVALID_TYPE_PARAMS.name(), new String[]{ typeName });
			}
			else if (typeParams.size() == 1)
			{
				try
				{
					// For example VARCHAR(255) gives typeParams ["255"] and a column length of
					// 255; with no parameter the length is left untouched.
					colMd.setColumnLength(Long.parseLong(typeParams.get(0)));
				}
				catch (NumberFormatException e)
				{
					throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
				}
				catch (NumericOverflowException e)
				{
					// setColumnLength can raise NumericOverflowException, which is reported the
					// same way as an unparsable number.
					throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
				}
			}			
		}
		else if (sqlType == Types.TIMESTAMP || sqlType == Types.TIME)
		{
			// Preceision specifies the fractional seconds precision
			if (typeParams.size() > 1)
			{
				// More than one parameter is rejected; no parameter leaves the precision
				// unchanged.
				throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
			}
			if (typeParams.size() == 1)
			{
				try 
				{
					// For example TIMESTAMP(9) sets precision 9. Short.parseShort also throws
					// NumberFormatException for values beyond the short range, such as "40000", so
					// those are rejected too.
					typeMd.setPrecision(Short.parseShort(typeParams.get(0)));
				} 
				catch (NumberFormatException e)
				{
					throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
				}
			}
		}
		else if (typeMd.isExactNumericType())
		{
			// At most two parameters are accepted, precision then scale.
			if (typeParams.size() > 2)
			{
				throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
			}
			try 
			{
				// DECIMAL(10,2) sets precision 10 and scale 2, DECIMAL(10) sets only precision 10,
				// and no parameters change neither.
				if (typeParams.size() > 1)
				{
					typeMd.setPrecision(Short.parseShort(typeParams.get(0)));
					typeMd.setScale(Short.parseShort(typeParams.get(1)));
				}
				else if (typeParams.size() > 0)
				{
					typeMd.setPrecision(Short.parseShort(typeParams.get(0)));
				}
			}
			catch (NumberFormatException e)
			{
				throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
			}
		}
		else if (typeParams.size() != 0)
		{
			// Types outside the three groups take no parameters, so any parameter at all is an
			// error.
			throw SQLEngineExceptionFactory.invalidTypeParameterException(typeName);
		}
		// The ColumnMetadata itself is returned as the IColumn.
		return colMd;
	}
	
}
