/*
 * Walks the connection's stored procedures and tables in one forward pass each, skipping any entry
 * whose metadata flag marks it hidden, and copies each visible identifier into the caller's
 * Identifier. Both iterators are created once in the constructor, so a helper cannot be rewound; a
 * fresh instance is needed for another pass. getNextTable also remembers the table it last
 * returned, which getCurrentTableMetadata then resolves through the connection context.
 * ErrorExceptions from the metadata store are logged and rethrown unchecked.
 */
package com.ralrerix.paypal.cloud.core.dataengine.metadatasource;

import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.Iterator;

public class CLMetadataHelper implements IMetadataHelper
{
	private final ILogger					m_logger;
	private final ICLConnectionContext		m_context;
	private final Iterator<CLIdentifier>	m_tables;
	private final Iterator<CLIdentifier>	m_procedures;
	/**
	 * Last visible table handed out by getNextTable; it is reset to null when the tables run out,
	 * so it never names a table already passed.
	 */
	private CLIdentifier					m_currentTable;

	public CLMetadataHelper(ICLConnectionContext context)
	{
		LogUtilities.logFunctionEntrance(context.getLog(), context);
		
		m_context = context;
		m_logger = m_context.getLog();
		
		m_procedures = m_context.getMetadata().getStoredProcedures().iterator();
		
		try
		{
			// The interface methods declare no checked exception, so a failure listing tables is
			// logged and wrapped in a RuntimeException here and in both getNext methods.
			m_tables = m_context.getMetadata().getTables().iterator();
		}
		catch (ErrorException ex)
		{
			LogUtilities.logError(ex, m_logger);
			throw new RuntimeException("Error in getting table identifiers", ex);
		}
	}

	@Override
	public boolean getNextProcedure(Identifier procedure)
	{
		LogUtilities.logFunctionEntrance(m_logger, procedure);
		
		try
		{
			// Hidden procedures are consumed and skipped; on exhaustion false is returned and the
			// caller's identifier is left as it was.
			do
			{		
				if (!m_procedures.hasNext())
				{
					return false;
				}
				CLIdentifier nextProcedure = m_procedures.next();
				
				if (!m_context.getMetadata().getProcedureFlag(nextProcedure).isHidden())
				{
					procedure.assign(nextProcedure);
					return true;
				}
			} while (true);
			
		}
		catch (ErrorException ex)
		{
			LogUtilities.logError(ex, m_logger);
			throw new RuntimeException("Error in creating procedure metadata", ex);
		}
	}

	@Override
	public boolean getNextTable(Identifier table)
	{
		LogUtilities.logFunctionEntrance(m_logger, table);
		
		try
		{
			do
			{	
				if (!m_tables.hasNext())
				{
					// Cleared so that getCurrentTableMetadata cannot report the last table after
					// the iteration has ended.
					m_currentTable = null;
					return false;
				}
				CLIdentifier nextTable = m_tables.next();
				
				if (!m_context.getMetadata().getTableFlag(nextTable).isHidden())
				{
					m_currentTable = nextTable;
					table.assign(m_currentTable);
					return true;
				}
			} while (true);
			
		}
		catch (ErrorException ex)
		{
			LogUtilities.logError(ex, m_logger);
			throw new RuntimeException("Error in creating table metadata", ex);
		}
	}

	/**
	 * Meaningful only after getNextTable has just returned true; it looks up the table most
	 * recently assigned to the caller's identifier.
	 */
	public ICLTableMetadata getCurrentTableMetadata() throws ErrorException
	{
		return m_context.findTable(m_currentTable);
	}
}
