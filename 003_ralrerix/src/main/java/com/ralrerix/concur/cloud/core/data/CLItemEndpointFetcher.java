package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Fetches the rows of an item endpoint with a single request, and provides 
 * the referenced column values the request was built from.
 */
public class CLItemEndpointFetcher implements ICLDataFetcher<ICLRow>
{
    /**
     * Once set, every public method except close throws IllegalStateException; this also happens
     * after a failed read.
     */
    private boolean m_isClosed = false;

    private final ICLDataManager<Iterator<ICLRow>> m_dataManager;
    private final CLDataRequest m_request;
    /*
     * Loaded lazily on the first call to getNext().
     */
    private Iterator<ICLRow> m_response = null;
    private Map<String, String> m_referencedColumnValues;

    public CLItemEndpointFetcher(
        final MTableMetadata in_table,
        final CLDataRequest in_request,
        final Map<Integer, String> in_itemEndpointValues) throws ErrorException
    {
        // The false argument makes rows parse as a single item rather than as a list endpoint
        // response.
        m_dataManager = RowDataManager.create(in_table, false);
        m_request = Preconditions.checkNotNull(in_request);
        // The values are resolved at construction, so a bad column index fails here rather than on
        // the first read.
        m_referencedColumnValues = createReferencedColumnValues(in_table, in_itemEndpointValues);
    }

    @Override
    public ICLRow getNext() throws ErrorException
    {
        checkIfClosed();

        // load in response if it has not been yet
        if (m_response == null)
        {
            getResponse();
        }

        // All rows come from one response; null means there are no more, and the request is never
        // sent again.
        if (m_response.hasNext())
        {
            return m_response.next();
        }
        return null;
    }

    @Override
    public String getLastParameter(String in_parameterKey)
    {
        checkIfClosed();

        String result = m_referencedColumnValues.get(Preconditions.checkNotNull(in_parameterKey));
        if (result == null)
        {
            // Asking for a key that was not among the item endpoint values is treated as a caller
            // error, not as a missing value.
            throw new IllegalArgumentException();
        }
        return result;
    }

    @Override
    public void getLastParameters(Map<String, String> out_toFill)
    {
        checkIfClosed();
        out_toFill.putAll(m_referencedColumnValues);
    }

    @Override
    public void close() throws ErrorException
    {
        m_isClosed = true;
    }

    private void checkIfClosed()
    {
        if (m_isClosed)
        {
            throw new IllegalStateException("This object was closed.");
        }
    }

    /*
     * Use the m_dataManager to get a response for the m_request.
     */
    private void getResponse() throws ErrorException
    {
        CLDataResponse<Iterator<ICLRow>> response;
        try
        {
            response = m_dataManager.read(m_request);
        } 
        catch (Exception e)
        {
            // The fetcher is marked closed before rethrowing, so a retry through getNext fails
            // fast instead of sending the request again.
            m_isClosed = true;
            throw CLDriver.wrapException(e, CLMessageKey.RESPONSE_ERR, new String[]
            { "Failed to get response" });
        }

        // A null response is read as an empty result, but a response with null data fails
        // verification.
        if (response == null) // if there are no results to read
        {
            m_response = Collections.emptyIterator();
        }
        else
        {
            m_response = Verify.verifyNotNull(response.getData());
        }
    }

    /*
     * Maps each given column value to the referenced field name of its column
     * (the field name in the webservice payload), falling back to the column's
     * query mapping when no referenced field is set.
     */
    static private Map<String, String> createReferencedColumnValues(
        MTableMetadata in_table,
        Map<Integer, String> in_itemEndpointValues)
    {
        final List<ICLColumnMetadata> columns = in_table.getColumns();
        final ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();

        // Only referenced fields store in service payload as
        // ServiceRequestParameterName. Others show up as QueryMapping.
        for (Map.Entry<Integer, String> entry : in_itemEndpointValues.entrySet())
        {
            // in_itemEndpointValues is keyed by column index into the table's columns; an index
            // out of range throws IndexOutOfBoundsException.
            String key = columns.get(entry.getKey()).getSvcReqParamReferencedField();
            if (key == null || key.isEmpty())
            {
                key = columns.get(entry.getKey()).getQueryMapping();
            }
            // ImmutableMap.Builder throws on build if two columns resolve to the same key.
            builder.put(key, entry.getValue());
        }
        return builder.build();
    }
}
