package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.data.CLDataFetcher;
import com.ralrerix.marketo.cloud.core.data.CLDataRequest;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestSourceFactory;
import com.ralrerix.marketo.cloud.core.data.CLItemEndpointFetcher;
import com.ralrerix.marketo.cloud.core.data.ICLDataFetcher;
import com.ralrerix.marketo.cloud.core.data.RowDataManager;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.List;
import java.util.Map;

/**
 * Fairly generic ICLTable implementation that uses a
 * data fetcher to get rows and RowDataManager to extract
 * data from them. 
 */
public class Table implements ICLTable
{
    /**
     * One entry per column; null for columns read from the current row, non-null for referenced
     * columns read from request parameters.
     */
    private final ReferencedColumnFetcher[] m_referencedColumns;
    private final ILogger m_log;
    
    /**
     * Data fetcher providing the rows of this table.
     */
    private final ICLDataFetcher<ICLRow> m_dataFetcher;
    
    /**
     * Last row fetched by #moveToNextRow() call.
     */
    private ICLRow m_currentRow = null;
    
    /**
     * Once set by close(), every data access throws.
     */
    private boolean m_isClosed = false;
    
    /**
     * Creates a table from a data fetcher and referenced column fetchers.
     * 
     * @param fetcher
     * @param refCols
     * @param in_log
     */
    public Table(ICLDataFetcher<ICLRow> fetcher, 
            ReferencedColumnFetcher[] refCols, 
            final ILogger in_log)
    {
        m_dataFetcher = Preconditions.checkNotNull(fetcher);
        m_referencedColumns = Preconditions.checkNotNull(refCols);
        // The logger is not null-checked, unlike the fetcher and column array.
        m_log = in_log;
    }
    
    /**
     * Creates a table whose rows are fetched for the given request builder.
     * 
     * @param mdef
     * @param dataRequest
     * @param in_warningListener
     * @throws ErrorException
     */
    public Table(MTableMetadata mdef, CLDataRequestBuilder dataRequest,
            IWarningListener in_warningListener)
            throws ErrorException
    {
        this(createDataFetcher(mdef, dataRequest), 
                createReferencedColumns(mdef, in_warningListener),
                mdef.getConnContext().getLog());
    }
    
    /**
     * Creates a table whose rows are fetched from an item endpoint.
     * 
     * @param mdef
     * @param dataRequest
     * @param pathRefs
     * @param in_warningListener
     * @throws ErrorException
     */
    public Table(MTableMetadata mdef, CLDataRequest dataRequest, 
            Map<Integer, String> pathRefs,
            IWarningListener in_warningListener) throws ErrorException
    {
        this(createDataFetcher(mdef, dataRequest, pathRefs),
                createReferencedColumns(mdef, in_warningListener),
                mdef.getConnContext().getLog());
    }
    
    @Override
    public void close() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        // The fetcher is closed before the flag is set, so if closing throws, the table is not
        // marked closed.
        m_dataFetcher.close();
        m_isClosed = true;
    }

    @Override
    public boolean getData(int columnIndex, long in_offset, long in_maxSize, DataWrapper out_destination) throws ErrorException
    {
        checkClose();
        
        // columnIndex must be within the metadata column count, or the array access throws.
        if (m_referencedColumns[columnIndex] != null)
        {
            return m_referencedColumns[columnIndex].getData(m_dataFetcher, 
                    in_offset, in_maxSize, out_destination);
        }
        else
        {
            // Requires a successful moveToNextRow() first; before that, or after it returns false,
            // m_currentRow is null.
            return m_currentRow.getData(columnIndex, in_offset, in_maxSize, out_destination, m_log);
        }
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(CLIdentifier in_collectionMdefId, ChildTable childTable) throws ErrorException
    {
        checkClose();
        
        // Like getData(), this needs a current row from moveToNextRow().
        return m_currentRow.openCollectionAsTable(in_collectionMdefId, childTable, m_log);
    }   
    
    /**
     * Moves the pointer to the next row in the table. If there is no next row,
     * return false.
     * 
     * @return boolean
     */
    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        checkClose();
        // A null from the fetcher marks the end of rows and also clears the current row.
        m_currentRow = m_dataFetcher.getNext();
        return m_currentRow != null;
    }
    
    private void checkClose()
    {
        // An unchecked exception is used so callers need not declare it.
        if (m_isClosed)
            throw new RuntimeException( "Table is already closed." );
    }
    
    private static ICLDataFetcher<ICLRow> createDataFetcher(MTableMetadata in_mdef, CLDataRequestBuilder request) throws ErrorException
    {
        // The boolean passed to RowDataManager.create() is always true here.
        return new CLDataFetcher<ICLRow>(RowDataManager.create(in_mdef, true),
                        CLDataRequestSourceFactory.create(in_mdef, request),
                        in_mdef.getConnContext().getLog());
    }
    
    private static ICLDataFetcher<ICLRow> createDataFetcher(MTableMetadata in_mdef, CLDataRequest request,
            Map<Integer, String> in_childEndpointPathRefs) throws ErrorException
    {
        // Used for child endpoint tables; the path references map column indices to path values.
        return new CLItemEndpointFetcher(in_mdef, request, in_childEndpointPathRefs);
    }
    
    /**
     * Creates an array of warning listener aware objects capable of extracting data
     * from columns marked as ref.
     * 
     * @param mdef
     */
    private static ReferencedColumnFetcher[] createReferencedColumns(MTableMetadata mdef, final IWarningListener in_warningListener) throws ErrorException
    {
        final List<ICLColumnMetadata> colMetadatas = mdef.getColumns();
        
        // The array is sized to the full column list so column indices address it directly.
        final ReferencedColumnFetcher[] referencedColumns = 
                new ReferencedColumnFetcher[colMetadatas.size()];
        
        // Only referenced columns get a fetcher; the others stay null.
        for (int i = 0; i < colMetadatas.size(); ++i)
        {
            ICLColumnMetadata columnMetadata = colMetadatas.get(i);
            if (columnMetadata.isReferencedColumn())
                referencedColumns[i] = createReferencedColumn(columnMetadata, in_warningListener);
        }
            
        return referencedColumns;
    }

    /**
     * Creates object to extract data from a column marked as ref.
     * 
     * @param colMetadata
     */
    private static ReferencedColumnFetcher createReferencedColumn(ICLColumnMetadata colMetadata, IWarningListener in_warningListener)
            throws ErrorException
    {
        final CLSqlType colMdType = colMetadata.getTypeInfo();
        final int columnType = colMdType.getType();
        final String columnName = colMetadata.getSvcReqParamReferencedField();
        
        ReferencedColumnFetcher referencedColumn;
        
        if (TypeUtilities.isCharacterType(columnType))
        {
            referencedColumn =  new ReferencedStringColumnFetcher(columnName, columnType);
        }
        else if (TypeUtilities.isBinaryType(columnType)) 
        {
            // Binary referenced columns are not supported and fail when the table is constructed.
            throw new RuntimeException("NOT YET IMPLEMENTED");
        }
        else
        {
            // All types other than character and binary go through a converting fetcher that may
            // report warnings.
            referencedColumn = new ConvertingReferencedColumnFetcher(columnName, colMdType, in_warningListener);
        }
      
        return referencedColumn;
    }

}
