package com.ralrerix.concur.cloud.core.data.blob;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;

import java.util.List;

/**
 * Defines the layout of a row that contains binary data as specified by system-defined BLOB procedures.
 *
 */
public final class BLOBRowSchema
{
	private final ILogger m_log;

	private final BLOBColumn[] m_columns;


	/**
	 * Constructor for BLOBRowSchema
	 *
	 * @param in_context The connection context
	 * @param in_metadata The type information for each column
	 */
	public BLOBRowSchema(ICLConnectionContext in_context, MStoredProcedureMetadata in_metadata)
	{
		m_log = in_context.getLog();

		m_columns = initializeColumns(in_context, in_metadata);
	}


	/**
	 * Creates a row based on the given data.
	 *
	 * @param in_data  The root data from which the row will be obtained
	 * @return the created row
	 */
	public ICLRow createRow(String in_data)
	{
		return new BLOBRow(this, in_data);
	}


	public BLOBColumn getColumn(int in_column)
	{
		return this.m_columns[in_column];
	}


	/**
	 * Array slots match metadata column indexes; referenced columns leave a null slot, so
	 * getColumn can return null for them.
	 */
	private BLOBColumn[] initializeColumns(final ICLConnectionContext m_context, MStoredProcedureMetadata in_metadata)
	{
		LogUtilities.logFunctionEntrance(m_log);
		List<ICLColumnMetadata> columns = in_metadata.getColumns();
		BLOBColumn[] result = new BLOBColumn[columns.size()];
		for (int i = 0;i < columns.size() ; i++)
		{
			ICLColumnMetadata currCol = columns.get(i);
			if (!currCol.isReferencedColumn())
			{
				// Throws for types that are unsupported, or when the column has a non-empty
				// transform rule.
				result[i] =  BLOBColumn.create(m_context, currCol);

				assert null != result[i];
			}
		}
		return result;
	}

}
