package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.impala.dsi.exceptions.NumericOverflowException;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.hivecommon.querytranslation.IQueryTranslator;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEStatements;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.IAEStatement;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEParameter;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlDataEngineContext;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineException;
import com.ralrerix.impala.sqlengine.utilities.SQLEngineMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * QueryExecutor used to obtain prepared statement metadata.
 * The query is translated from the original statement rather than the executed one.
 */

public class HiveJDBCQueryExecutorWithLimitZeroPreparedStatementMetadata extends HiveJDBCDSIExtQueryExecutor
{
	/**
	 * The statement parameter types are written back to and translated from; it is not the one
	 * passed to the superclass constructor.
	 */
	private AEStatements m_originalAEStatment;
	private SqlDataEngineContext m_originalDataContext;

	/**
	 * Call the super constructor and keep the original statement and data context.
	 */
	public HiveJDBCQueryExecutorWithLimitZeroPreparedStatementMetadata(AEStatements AEStatment,
			SqlDataEngineContext context, ILogger log, HiveJDBCSettings settings, IHiveClient client,
			HiveJDBCStatement statement, HiveJDBCCommonConnection connection, AEStatements originalAEStatment,
			SqlDataEngineContext originalDataContext, boolean batchExecution, ConnSettingRequestMap connectionSettings) throws ErrorException
	{
		super(AEStatment, context, log, settings, client, statement, connection, batchExecution, connectionSettings);
		LogUtilities.logFunctionEntrance(log, AEStatment, context, log, settings, client, "...");
		m_originalAEStatment = originalAEStatment;
		m_originalDataContext = originalDataContext;
	}

	@Override
	public void pushMappedParamTypes(Map<Integer, TypeMetadata> mappedParamTypes) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_log);

		// The superclass handles the mapping first; the loop below then copies the resulting types
		// onto the original statement's parameters.
		super.pushMappedParamTypes(mappedParamTypes);

		//we need to put the inferred type back into the param
		// for unknown types, assume a character type
		IAEStatement currentStatement = m_originalAEStatment.getStatementItr().next();
		// Only the first statement from the iterator is examined, so any further statements keep
		// their parameter types.
		List<AEParameter> params = currentStatement.getDynamicParameters();
		if (0 < params.size())
		{
			for (int i = 0; i < params.size(); i++)
			{
				// The map is keyed by zero-based parameter index, so index i must line up with the
				// position of the parameter in the list.
				TypeMetadata mappedTypeMetadata = mappedParamTypes.get(i);
				//We don't know what the next ae/ce code is going to do with the
				// data wrappers, but it looks at the c_types to determine how to interpret the
				// data sent in the wrapper.
				if (null == mappedTypeMetadata)
				{
					mappedTypeMetadata = params.get(i).getInferredOrSetColumn().getTypeMetadata();
					// A type code of 0 means the inferred column has no usable type, so CHAR is
					// used to give the data wrapper a definite character interpretation.
					if (0 == mappedTypeMetadata.getType())
					{
						mappedTypeMetadata = TypeMetadata.createTypeMetadata(Types.CHAR);
					}
				}
				ColumnMetadata columnData = new ColumnMetadata(mappedTypeMetadata);
				if (mappedTypeMetadata.isCharacterType() || mappedTypeMetadata.isBinaryType())
				{
					// For character and binary data, use the maximum column length.
					try
					{
						// 0xFFFFFFFF is the largest unsigned 32-bit length; if the column rejects
						// it, the overflow is rethrown as an invalid-argument engine error.
						columnData.setColumnLength(0xFFFFFFFFL);
					}
					catch (NumericOverflowException noe)
					{
						throw new SQLEngineException(SQLEngineMessageKey.INVALID_ARGUMENT.name(), noe);
					}
				}
				// Each parameter gets a new ColumnMetadata, so later changes to it do not touch
				// the TypeMetadata taken from the map.
				params.get(i).setColumn(columnData);
			}
			// now that we have types, we need to reprocess all selectColumns metadata
			// this is so selectcolumns with paramNode subtrees will be updated in case
			// of an untyped function param.
			m_originalAEStatment.reprocessMetadata();
		}
	}

	/**
	 * In this instance, we get the translated string from the original query statement.
	 */
	@Override
	protected String translateQuery(ExecutionContexts contexts,
			IQueryTranslator queryTranslator, ArrayList<ColumnMetadata> nativeSelectColumns) throws ErrorException
	{
		// The original statement is translated instead of the executed one, so the generated text
		// matches the statement whose parameters were typed above.
		return queryTranslator.translate(m_originalAEStatment, contexts,
				this, 
				m_connection.getSettings().m_platformVersionUtils,
				m_connection.getSettings().m_serverVersion,
				m_settings,
				nativeSelectColumns);
	}
}
