/*
 * Produces table rows as an iterator of ICLRow, taking its unmarshaller and connection context
 * from table metadata and returning an empty row set for ignored responses.
 */
package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class RowDataManager extends SimpleDataManager<Iterator<ICLRow>> {

    public RowDataManager(ICLDataUnmarshaller<Iterator<ICLRow>> in_unmarshaller,
            ICLConnectionContext in_context) throws ErrorException {
        super(in_unmarshaller, in_context);
    }

    /**
     * The flag goes straight to createUnmarshaller, so it decides which unmarshaller the metadata
     * supplies.
     */
    public static RowDataManager create(MTableMetadata in_metaData, boolean in_useListEndpoint)
            throws ErrorException {
        return new RowDataManager(in_metaData.createUnmarshaller(in_useListEndpoint),
                in_metaData.getConnContext());
    }

    @Override
    protected CLDataResponse<Iterator<ICLRow>> getIgnoredDataResponse() {
        // An ignored response still gets a non-null result: an empty string, an empty iterator and
        // an empty map.
        return new CLDataResponse<>("", Collections.<ICLRow> emptyIterator(),
                new HashMap<String, String>());
    }

}
