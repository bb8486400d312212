package com.ralrerix.concur.cloud.core.data.csv;

import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLCollectionTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.exceptions.ErrorException;

import org.apache.commons.csv.CSVRecord;

/**
 * One CSV record viewed as a table row; cells are decoded through the schema's columns. A record
 * holds no collections.
 */
public final class CSVRow implements ICLRow {
    private final CSVRowSchema m_schema;

    private final CSVRecord m_record;

    public CSVRow(CSVRowSchema in_schema, CSVRecord in_record) {
        m_schema = in_schema;
        m_record = in_record;
    }

    @Override
    public boolean getData(int in_column, long in_offset, long in_maxSize, DataWrapper in_dataWrapper, ILogger in_log)
        throws ErrorException {
        return m_schema.getColumn(in_column).getData(m_record, in_offset, in_maxSize, in_dataWrapper, in_log);
    }

    @Override
    public boolean isNullRow() {
        return 0 == m_record.size();
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(CLIdentifier in_collectionIndex, ChildTable in_parentTable, ILogger in_log) {
        return null;
    }
}
