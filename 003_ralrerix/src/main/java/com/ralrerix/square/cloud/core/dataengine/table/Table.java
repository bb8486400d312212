/*
 * Iterates rows pulled from a data fetcher and serves column values for the current row.
 * Referenced columns are read from the parameter value the fetcher last recorded, and all other
 * columns are read from the row itself. Callers must call moveToNextRow before reading, because
 * getData and openCollectionAsTable act on the row it stored. Once close has closed the fetcher,
 * every read or move throws a RuntimeException. The metadata-based constructors choose the
 * fetcher: one built from a row data manager and request source, or an item-endpoint fetcher for a
 * single request with output level ids.
 */
package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.data.CLDataFetcher;
import com.ralrerix.square.cloud.core.data.CLDataRequest;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataRequestSourceFactory;
import com.ralrerix.square.cloud.core.data.CLItemEndpointFetcher;
import com.ralrerix.square.cloud.core.data.ICLDataFetcher;
import com.ralrerix.square.cloud.core.data.RowDataManager;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;
import java.util.Map;

public class Table implements ICLTable {

    private final ICLDataFetcher<ICLRow> m_dataFetcher;
    /**
     * Holds one entry per table column, indexed by slot; an entry is non-null only for a
     * referenced column, whose value comes from the fetcher rather than the row.
     */
    private final ReferencedColumnFetcher[] m_referencedColumns;

    private boolean m_isClosed = false;
    /**
     * Null until moveToNextRow first runs and again after the fetcher is exhausted; non-referenced
     * reads and collection opening need a prior moveToNextRow that returned true.
     */
    private ICLRow m_currentRow = null;
    private final ILogger m_log;

    public Table(ICLDataFetcher<ICLRow> dataFetcher, ReferencedColumnFetcher[] referencedColumns, ILogger log) {
        m_dataFetcher = Preconditions.checkNotNull(dataFetcher);
        m_referencedColumns = Preconditions.checkNotNull(referencedColumns);
        m_log = log;
    }
    
    public Table(MTableMetadata tableMetadata, CLDataRequestBuilder dataRequestBuilder, IWarningListener warningListener) throws ErrorException {
        this(createDataFetcher(tableMetadata, dataRequestBuilder),
             createReferencedColumns(tableMetadata, warningListener), tableMetadata.getConnContext().getLog());
    }

    /**
     * This is for item endpoint provider
     */
    public Table(MTableMetadata tableMetadata, CLDataRequest dataRequest, Map <Integer, String> outputLevelIds, IWarningListener warningListener) throws ErrorException {
        this(createDataFetcher(tableMetadata, dataRequest, outputLevelIds),
             createReferencedColumns(tableMetadata, warningListener), tableMetadata.getConnContext().getLog());
    }

    @Override
    public void close() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        m_dataFetcher.close();
        // The flag is set only after the fetcher closes, so if closing throws, the table still
        // counts as open.
        m_isClosed = true;
    }

    @Override
    public boolean getData(int slot, long offset, long maxLength, DataWrapper data)
            throws ErrorException {
        checkClose();

        // The referenced-column path never touches m_currentRow; it reads the fetcher's last
        // parameter for the key.
        if (m_referencedColumns[slot] != null) {
            return m_referencedColumns[slot].getData(m_dataFetcher, offset, maxLength, data);
        } else {
            return m_currentRow.getData(slot, offset, maxLength, data, m_log);
        }
    }


    @Override
    public ICLCollectionTable openCollectionAsTable(CLIdentifier colCreationStrategyId,
                                                    ChildTable collectionTable) throws ErrorException {
        checkClose();
        return m_currentRow.openCollectionAsTable(colCreationStrategyId, collectionTable, m_log);
    }
    
    @Override
    public boolean moveToNextRow() throws ErrorException {
        checkClose();
        // Returns false once getNext yields null, which also clears the current row.
        m_currentRow = m_dataFetcher.getNext();
        return null != m_currentRow;
    }

    private void checkClose() {
        if (m_isClosed) {
            throw new RuntimeException("Table is already closed.");
        }
    }

    private static ICLDataFetcher<ICLRow> createDataFetcher(MTableMetadata tableMetadata, CLDataRequestBuilder dataRequestBuilder)
            throws ErrorException {
        return new CLDataFetcher<ICLRow>(RowDataManager.create(tableMetadata, true),
                CLDataRequestSourceFactory.create(tableMetadata, dataRequestBuilder),
                tableMetadata.getConnContext().getLog());
    }

    private static ICLDataFetcher<ICLRow> createDataFetcher(MTableMetadata tableMetadata, CLDataRequest dataRequest, Map<Integer, String> outputLevelIds)
            throws ErrorException {
    	return new CLItemEndpointFetcher(tableMetadata, dataRequest, outputLevelIds);
    }

    private static ReferencedColumnFetcher[] createReferencedColumns(MTableMetadata tableMetadata,
                                                                     IWarningListener warningListener)
            throws ErrorException {
        final List<ICLColumnMetadata> columns = tableMetadata.getColumns();
        // The array length equals the column count, so slots line up with table columns;
        // non-referenced columns stay null.
        ReferencedColumnFetcher referencedColumns[] = new ReferencedColumnFetcher[columns.size()];

        for (int i = 0; i < columns.size(); ++i) {
            final ICLColumnMetadata columnMetadata = columns.get(i);

            if (columnMetadata.isReferencedColumn()) {

                referencedColumns[i] = createReferencedColumn(columnMetadata, warningListener);
            }
        }

        return referencedColumns;
    }

    private static ReferencedColumnFetcher createReferencedColumn(final ICLColumnMetadata columnMetadata,
                                                                  IWarningListener warningListener) throws ErrorException {
        CLSqlType sqlType = columnMetadata.getTypeInfo();
        final int type = sqlType.getType();
        String paramKey = columnMetadata.getSvcReqParamReferencedField();
        // Character types are read as strings using the column's type code; types that are neither
        // character nor binary use a converting fetcher given the full SQL type and the warning
        // listener.
        if (TypeUtilities.isCharacterType(type)) {
            return new ReferencedStringColumnFetcher(paramKey, type);
        } else if (TypeUtilities.isBinaryType(type)) {
            // TODO: may need binary referenced column fetcher
            throw new RuntimeException("NOT YET IMPLEMENTED");
        } else {
            return new ConvertingReferencedColumnFetcher(paramKey, sqlType, warningListener);
        }
    }
}
