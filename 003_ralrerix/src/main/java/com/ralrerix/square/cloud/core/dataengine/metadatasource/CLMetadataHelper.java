/*
 * Walks the connection's stored procedures and tables one at a time, skips entries whose flag
 * marks them hidden, and copies each visible one into the caller's Identifier. Both iterators are
 * taken once in the constructor, so an instance enumerates each list only a single time, and a
 * fresh helper is needed to enumerate again. getNextTable remembers the last visible table so that
 * getCurrentTableMetadata can look it up through the connection context. Checked ErrorExceptions
 * from metadata lookups are logged and rethrown unchecked as RuntimeException.
 */
package com.ralrerix.square.cloud.core.dataengine.metadatasource;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.ConnectionMetadataDefinition;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Iterator;

public class CLMetadataHelper implements IMetadataHelper {

    private final ICLConnectionContext m_context;
    private final ILogger m_logger;

    /**
     * Iterators are created once and never reset, so after a full pass later calls to the getNext
     * methods keep returning false.
     */
    private final Iterator<CLIdentifier> m_procedures;
    private final Iterator<CLIdentifier> m_tables;
    /**
     * Set by getNextTable to the table it just returned, and set back to null once the tables run
     * out.
     */
    private CLIdentifier m_currentTable;

    public CLMetadataHelper(ICLConnectionContext context) {
        LogUtilities.logFunctionEntrance(context.getLog(), context);
        m_context = context;
        m_logger = m_context.getLog();
        ConnectionMetadataDefinition metadata = m_context.getMetadata();
        m_procedures = metadata.getStoredProcedures().iterator();
        // If the table list cannot be read, the error is logged and construction fails, so no
        // helper exists without a table iterator.
        try {
            m_tables = metadata.getTables().iterator();
        } catch (ErrorException e) {
            LogUtilities.logError(e, m_logger);
            throw new RuntimeException("Error in getting table identifiers", e);
        }
    }

    public ICLConnectionContext getConnectionContext() {
        return m_context;
    }

    @Override
    public boolean getNextProcedure(Identifier procIdentifier) {
        LogUtilities.logFunctionEntrance(m_logger, procIdentifier);
        try {
            // Hidden procedures are consumed and skipped; the loop stops at the first visible one,
            // leaving the iterator just past it for the next call.
            while (m_procedures.hasNext()) {
                CLIdentifier currentProcedure = m_procedures.next();
                if (!m_context.getMetadata().getProcedureFlag(currentProcedure).isHidden()) {
                    procIdentifier.assign(currentProcedure);
                    return true;
                }
            }
        } catch (ErrorException e) {
            LogUtilities.logError(e, m_logger);
            throw new RuntimeException("Error in creating procedure metadata", e);
        }
        return false;
    }

    @Override
    public boolean getNextTable(Identifier tableIdentifier) {
        LogUtilities.logFunctionEntrance(m_logger, tableIdentifier);
        try {
            while (m_tables.hasNext()) {
                CLIdentifier currentTable = m_tables.next();
                if (!m_context.getMetadata().getTableFlag(currentTable).isHidden()) {
                    // Stored before the caller's identifier is filled, so getCurrentTableMetadata
                    // always refers to the table the caller was just given.
                    m_currentTable = currentTable;
                    tableIdentifier.assign(m_currentTable);
                    return true;
                }
            }
        } catch (ErrorException e) {
            LogUtilities.logError(e, m_logger);
            throw new RuntimeException("Error in creating table metadata", e);
        }
        // Cleared at the end of the list, so no earlier table is still reported as current.
        m_currentTable = null;
        return false;
    }

    /**
     * Only meaningful right after getNextTable returned true; after it returns false,
     * m_currentTable is null and that null is passed to findTable.
     */
    public ICLTableMetadata getCurrentTableMetadata() throws ErrorException {
        return m_context.findTable(m_currentTable);
    }
}
