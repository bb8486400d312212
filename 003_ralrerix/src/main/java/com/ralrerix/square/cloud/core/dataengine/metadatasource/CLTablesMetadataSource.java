/*
 * Extends the base tables metadata source so that TABLE_TYPE reports VIEW or TABLE from the
 * connection's table flag for the current row, while REMARKS is always null. All other columns are
 * passed to the base class. The connection metadata is fetched once in the constructor and reused
 * for every row.
 */
package com.ralrerix.square.cloud.core.dataengine.metadatasource;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.ConnectionMetadataDefinition;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.square.sqlengine.dsiext.dataengine.metadata.DSIExtTablesMetadataSource;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.Collections;

public class CLTablesMetadataSource extends DSIExtTablesMetadataSource {
    private final ConnectionMetadataDefinition m_connMetadata;

    public CLTablesMetadataSource(ICLConnectionContext context, ILogger logger, IMetadataHelper metadataHelper,
        boolean m_tablesOnly) throws ErrorException {
        super(logger, metadataHelper, m_tablesOnly, Collections.emptyList());
        m_connMetadata = context.getMetadata();
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag column, long index, long startPos, DataWrapper data)
        throws ErrorException {
        switch (column) {
            case TABLE_TYPE:
                // getCurrentTable is the row the base class is positioned on; the view flag is
                // looked up again on each call instead of being cached.
                String type = m_connMetadata.getTableFlag(getCurrentTable()).isView() ? "VIEW" : "TABLE";
                return DSITypeUtilities.outputVarCharStringData(type, data, index, startPos);
            case REMARKS:
                // No remarks are kept for tables, so the column is always a null VARCHAR.
                data.setNull(Types.VARCHAR);
                return false;
            default:
                return super.getMetadata(column, index, startPos, data);
        }
    }
}
