/*
 * Declares how a column is built from its catalog, schema, table and column names, a type name
 * with its textual parameters, and nullability; failures surface as ErrorException.
 */
package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.Nullable;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.List;

public interface IColumnFactory
{
	public IColumn createColumn(String catalogName, String schemaName, String tableName, String columnName, 
			String typeName, List<String> typeParams, Nullable isNullable) throws ErrorException;
}
