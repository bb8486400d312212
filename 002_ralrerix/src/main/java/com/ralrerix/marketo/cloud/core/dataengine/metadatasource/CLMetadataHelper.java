/*
 * Exposes the connection context's table and stored-procedure identifiers to the SQL engine as two
 * forward-only cursors, skipping entries whose flags mark them hidden. Both iterators are obtained
 * once in the constructor and never reset, so one helper yields each visible table and procedure
 * at most once, and another pass needs a fresh helper. getNextTable also records the table it
 * returned, and getCurrentTableMetadata resolves that table through the context. Callers must
 * therefore read the metadata before advancing again.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadatasource;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Iterator;

/**
 * Provides connection context metadata to sqlengine
 */
public class CLMetadataHelper implements IMetadataHelper {
    /** Logger adaptor */
    private final ILogger m_logger;

    // tracks current respective iterator
    private final Iterator<CLIdentifier> m_tables;
    /**
     * Advanced only by getNextProcedure, independently of m_tables.
     */
    private final Iterator<CLIdentifier> m_procedures;

    // table last returned by getNextTable()
    private       CLIdentifier m_currentTable;

    // connection context
    private final ICLConnectionContext m_context;

    public CLMetadataHelper(ICLConnectionContext context) {
        LogUtilities.logFunctionEntrance(context.getLog(), context);

        m_context = context;
        m_logger = m_context.getLog();

        // The procedure iterator is taken outside the try. getTables can throw the checked
        // ErrorException, which is logged and rethrown unchecked, so the constructor declares no
        // checked exception.
        m_procedures = m_context.getMetadata().getStoredProcedures().iterator();
        try {
            m_tables = m_context.getMetadata().getTables().iterator();
        } catch (final ErrorException error) {
            // wrap the checked ErrorException into a RuntimeException
            LogUtilities.logError(error, m_logger);
            throw new RuntimeException("Error in getting table identifiers", error);
        }
    }

    public ICLConnectionContext getConnectionContext() {
        return m_context;
    }

    /*
     * @see com.ralrerix.marketo.sqlengine.dsiext.dataengine.IMetadataHelper#getNextProcedure(com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier)
     */
    @Override
    public boolean getNextProcedure(final Identifier procIdent) {
        LogUtilities.logFunctionEntrance(m_logger, procIdent);

        try {
            while (m_procedures.hasNext()) {
                final CLIdentifier currentProc = m_procedures.next();
                // Hidden procedures are consumed and skipped, so the loop continues until it finds
                // a visible one or reaches the end.
                if (!m_context.getMetadata().getProcedureFlag(currentProc).isHidden()) {
                    procIdent.assign(currentProc);
                    return true;
                }
            }
        } catch (final ErrorException error) {
            // wrap the checked ErrorException into a RuntimeException
            LogUtilities.logError(error, m_logger);
            throw new RuntimeException("Error in creating procedure metadata", error);
        }

        return false;
    }

    /*
     * @see com.ralrerix.marketo.sqlengine.dsiext.dataengine.IMetadataHelper#getNextTable(com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier)
     */
    @Override
    public boolean getNextTable(final Identifier tableIdent) {
        LogUtilities.logFunctionEntrance(m_logger, tableIdent);

        try {
            while (m_tables.hasNext()) {
                final CLIdentifier currentTable = m_tables.next();
                // Hidden tables are consumed without being returned, and the buffer and
                // m_currentTable change only for a visible table.
                if (!m_context.getMetadata().getTableFlag(currentTable).isHidden()) {
                    m_currentTable = currentTable;
                    tableIdent.assign(m_currentTable);
                    return true;
                }
            }
        } catch (final ErrorException error) {
            // wrap the checked ErrorException into a RuntimeException
            LogUtilities.logError(error, m_logger);
            throw new RuntimeException("Error in creating table metadata", error);
        }

        // end of iterator, reset current table.
        m_currentTable = null;
        return false;
    }

    /**
     * Return metadata of table returned by getNextTable() last time.
     *
     * @return metadata of current table.
     *
     * @throws ErrorException if table metadata cannot be returned
     */
    public ICLTableMetadata getCurrentTableMetadata() throws ErrorException {
        // Resolves the identifier recorded by the latest successful getNextTable, so calling this
        // before any getNextTable, or after it returned false, passes null to findTable.
        return m_context.findTable(m_currentTable);
    }
}
