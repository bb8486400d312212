/*
 * A SimpleDataManager for row iterators whose ignored responses come back as an empty row sequence
 * instead of null. The static factory takes both the unmarshaller and the connection context from
 * table metadata, and the fetch-request flag decides which unmarshaller is built.
 */
package com.ralrerix.square.cloud.core.data;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Performs bidirectional mapping of data source queries/responses to sequences of rows
 */
public class RowDataManager extends SimpleDataManager<Iterator<ICLRow>>
{
    public RowDataManager(ICLDataUnmarshaller<Iterator<ICLRow>> in_marshaller, ICLConnectionContext in_connectionContext) throws ErrorException {
        super(in_marshaller, in_connectionContext);
    }
    @Override
    protected CLDataResponse<Iterator<ICLRow>>
    getIgnoredDataResponse()
    {
        // Empty raw data, an empty iterator and an empty header map, so a caller looping over rows
        // after an ignorable error sees zero rows rather than null.
        return new CLDataResponse<>("", Collections.emptyIterator(), new HashMap<String, String>());
    }

    public static RowDataManager create(MTableMetadata in_tableMetadata, boolean in_usingFetchRequest) throws ErrorException
    {
        return new RowDataManager(in_tableMetadata.createUnmarshaller(in_usingFetchRequest),
                in_tableMetadata.getConnContext());
    }
}
