package com.ralrerix.concur.cloud.core.data.blob;

import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLCollectionTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * The one row of a BLOB procedure's answer: every column reads the whole answer, converted to its
 * type. It holds no collections.
 */
public final class BLOBRow implements ICLRow {
    private final BLOBRowSchema m_schema;

    private final String m_data;

    public BLOBRow(BLOBRowSchema in_schema, String in_data) {
        m_schema = in_schema;
        m_data = in_data;
    }

    @Override
    public boolean getData(int in_column, long in_offset, long in_maxSize, DataWrapper in_dataWrapper, ILogger in_log)
        throws ErrorException {
        return m_schema.getColumn(in_column).getData(m_data, in_offset, in_maxSize, in_dataWrapper, in_log);
    }

    @Override
    public boolean isNullRow() {
        return null == m_data;
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(CLIdentifier in_collectionIndex, ChildTable in_parentTable, ILogger in_log) {
        return null;
    }
}
