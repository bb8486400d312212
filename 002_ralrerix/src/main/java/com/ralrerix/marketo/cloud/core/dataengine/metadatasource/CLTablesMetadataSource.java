/*
 * Extends the engine's tables metadata source to change only two columns. TABLE_TYPE reports VIEW
 * or TABLE from the connection metadata's flag for the base class's current table, and REMARKS is
 * always null. Every other column goes to DSIExtTablesMetadataSource unchanged, with the helper
 * passed to it at construction.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadatasource;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.ConnectionMetadataDefinition;
import com.ralrerix.marketo.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.metadata.DSIExtTablesMetadataSource;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Collections;

/**
 * CLTablesMetadataSource implementation for clouds
 */
public class CLTablesMetadataSource extends DSIExtTablesMetadataSource {
    /** Connection metadata definition. */
    private final ConnectionMetadataDefinition m_connMetadata;

    /** Constructor */
    public CLTablesMetadataSource(final ICLConnectionContext context, final ILogger logAdapter,
            final IMetadataHelper metadataHelper, final boolean forDatabaseMetaData)
            throws ErrorException {

        super(logAdapter, metadataHelper, forDatabaseMetaData, Collections.emptyList());
        // Kept for the flag lookup that each TABLE_TYPE read performs.
        m_connMetadata = context.getMetadata();
    }

    /*
     * @see com.ralrerix.marketo.sqlengine.dsiext.dataengine.metadata.DSIExtTablesMetadataSource#getMetadata(com.ralrerix.marketo.dsi.dataengine.utilities.MetadataSourceColumnTag, long, long, com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper)
     */
    @Override
    public boolean getMetadata(final MetadataSourceColumnTag tag, final long offset,
            final long length, final DataWrapper wrapper) throws ErrorException {

        switch (tag) {
            case TABLE_TYPE: {
                final String tableType;

                // Any table not flagged as a view is reported as TABLE, so only these two values
                // ever appear.
                if (m_connMetadata.getTableFlag(getCurrentTable()).isView()) {
                    tableType = "VIEW";
                } else {
                    tableType = "TABLE";
                }
                return DSITypeUtilities.outputVarCharStringData(tableType, wrapper, offset, length);
            }
            case REMARKS:
                // null of type VARCHAR
                wrapper.setNull(12);
                return false;
            default:
                // Every other tag falls through to the base class unchanged.
                return super.getMetadata(tag, offset, length, wrapper);
        }
    }
}
