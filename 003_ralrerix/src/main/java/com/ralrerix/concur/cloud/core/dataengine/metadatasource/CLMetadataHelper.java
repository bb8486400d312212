/*
 * Walks the connection metadata's stored procedures and tables one at a time, skipping any entry
 * whose flag reports it hidden, and copies each visible identifier into an Identifier the caller
 * supplies. Both iterators are created once in the constructor, so one helper gives a single
 * forward pass and a fresh pass needs a new helper. getNextTable records the table it returned,
 * and getCurrentTableMetadata then resolves that table through the connection context, so the two
 * must be called in that order.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadatasource;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Iterator;

public class CLMetadataHelper implements IMetadataHelper
{
	private final ILogger				m_logger;
	private final Iterator<CLIdentifier>	m_tables;
	private final Iterator<CLIdentifier>	m_procedures;
	private final ICLConnectionContext		m_context;
	/**
	 * Last table handed out by getNextTable; it is reset to null once the tables run out.
	 */
	private CLIdentifier				m_currentTable;

	public CLMetadataHelper(ICLConnectionContext in_context)
	{
		LogUtilities.logFunctionEntrance(in_context.getLog(), in_context);

		m_context = in_context;
		m_logger = m_context.getLog();

		m_procedures = m_context.getMetadata().getStoredProcedures().iterator();
		// Only the table listing raises ErrorException here; it is rethrown unchecked so
		// construction fails outright.
		try
		{
			m_tables = m_context.getMetadata().getTables().iterator();
		}
		catch (ErrorException e)
		{
			LogUtilities.logError(e, m_logger);
			throw new RuntimeException("Error in getting table identifiers", e);
		}
	}

	public ICLConnectionContext getConnectionContext()
	{
		return this.m_context;
	}

	public boolean getNextProcedure(Identifier procedure)
	{
		LogUtilities.logFunctionEntrance(m_logger, procedure);

		try
		{
			while (m_procedures.hasNext())
			{
				CLIdentifier nextId = m_procedures.next();
				if (m_context.getMetadata().getProcedureFlag(nextId).isHidden())
				{
					continue;
				}

				procedure.assign(nextId);
				return true;
			}
		}
		catch (ErrorException e)
		{
			LogUtilities.logError(e, m_logger);
			throw new RuntimeException("Error in creating procedure metadata", e);
		}

		return false;
	}

	public boolean getNextTable(Identifier table)
	{
		LogUtilities.logFunctionEntrance(m_logger, table);

		try
		{
			while (m_tables.hasNext())
			{
				CLIdentifier current = m_tables.next();

				if (m_context.getMetadata().getTableFlag(current).isHidden())
				{
					continue;
				}

				m_currentTable = current;
				table.assign(m_currentTable);

				return true;
			}
		}
		catch (ErrorException e)
		{
			LogUtilities.logError(e, m_logger);
			throw new RuntimeException("Error in creating table metadata", e);
		}

		// Clearing this when the tables are exhausted means a later getCurrentTableMetadata looks
		// up null rather than a stale table.
		m_currentTable = null;
		return false;
	}

	public ICLTableMetadata getCurrentTableMetadata() throws ErrorException
	{
		return m_context.findTable(m_currentTable);
	}
}
