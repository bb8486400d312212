package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Retrieves data from an item endpoint. */
public class CLItemEndpointFetcher implements ICLDataFetcher<ICLRow> {
    
    /** Access to the response. */
    private final ICLDataManager<Iterator<ICLRow>> m_dataManager;
    
    /** Request to execute. */
    private final CLDataRequest m_request;
    
    /** Contains the result of the request. */
    private Iterator<ICLRow> m_response = null;
    
    /** Parameter values that get returned as well.*/
    private Map<String, String> m_referencedColumnValues;
    
    private boolean m_isClosed = false;
    
    /** Construct a new instance.
     *  @param metadata Metadata of the table to retrieve.
     *  @param request Request to execute.
     *  @param preSuppliedColumnData Dictionary associating column indexes with predefined values,
     *         returned as the last parameters.
     */
    public CLItemEndpointFetcher(MTableMetadata metadata,
                                 CLDataRequest request,
                                 Map<Integer,String> preSuppliedColumnData) throws ErrorException
    {
        super();

        // Builds its own row data manager from the table metadata.
        m_dataManager = RowDataManager.create(metadata, false);
        m_request = Preconditions.checkNotNull(request);
        m_referencedColumnValues = createReferencedColumnValues(metadata, preSuppliedColumnData);
    }

    /** Gets the next Row that is available. */
    @Override
    public ICLRow getNext() throws ErrorException {

        checkIfClosed();
        
        // After a read failure the fetcher is closed, so this lazy read never runs twice.
        if(m_response == null) {
            getResponse();
        }
        
        if(m_response.hasNext()) {
            return m_response.next();
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralrerix.marketo.cloud.core.data.ICLDataFetcher#getLastParameter(java.lang.String)
     */
    @Override
    public String getLastParameter(String parameterKey) {
        checkIfClosed();
        
        // Values come from the pre-supplied column data, not from the response; unknown or missing
        // keys throw IllegalArgumentException.
        final String referencedColumnValue = m_referencedColumnValues.get(Preconditions.checkNotNull(parameterKey));
        
        if(referencedColumnValue == null) {
            throw new IllegalArgumentException();
        }
        
        return referencedColumnValue;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrerix.marketo.cloud.core.data.ICLDataFetcher#getLastParameters(java.util.Map)
     */
    @Override
    public void getLastParameters(Map<String, String> keysAndValues) {
        checkIfClosed();
        
        keysAndValues.putAll(m_referencedColumnValues);
    }
    
    /*
     * (non-Javadoc)
     * @see com.ralrerix.marketo.cloud.core.data.ICLDataFetcher#close()
     */
    @Override
    public void close() throws ErrorException {
        // Only sets the flag; the data manager and request are left as they are.
        m_isClosed = true;
    }

    /** Check if the fetcher has been closed and throw an exception if it has. */
    private void checkIfClosed(){
        if(m_isClosed){
            throw new IllegalStateException("This object was closed.");
        }
    }
    
    /** Gets the response from the request. */
    private void getResponse() throws ErrorException {
        final CLDataResponse<Iterator<ICLRow>> response;
        
        try {
            response = m_dataManager.read(m_request);
        }catch(Exception e) {
            // Marks the fetcher closed so later calls throw IllegalStateException instead of
            // retrying.
            m_isClosed = true;
            
            throw CLDriver.wrapException(e, CLMessageKey.RESPONSE_ERR, new String[]{"Failed to get response"});
        }
        
        // A null response is treated as an empty result rather than an error; non-null responses
        // must carry data.
        if(response == null) {
            m_response = Collections.emptyIterator();
        } else {
            m_response = Verify.verifyNotNull(response.getData());
        }
    }

    /** Maps the referenced field of each given column index to its value. */
    private static Map<String, String> createReferencedColumnValues(
            final MTableMetadata metadata,
            final Map<Integer, String> referencedColumns)
    {
        // Keys are column indexes into the table columns; an out-of-range index throws. The
        // builder throws on duplicates, so two columns that reference the same field fail
        // construction.
        final List<ICLColumnMetadata> columns = metadata.getColumns();
        final ImmutableMap.Builder<String, String> result = ImmutableMap.<String, String>builder();
        
        for(Map.Entry<Integer, String> entry : referencedColumns.entrySet()) {
            result.put(columns.get(entry.getKey()).getSvcReqParamReferencedField(), entry.getValue());
        }
        
        return result.build();
    }
}
