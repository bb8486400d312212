/*
 * Adapts SimpleDataManager to row data, where each response unmarshals to an iterator of ICLRow,
 * and adds a factory that wires it from table metadata.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * RowDataManager
 *
 * Row data manager
 *
 */
public class RowDataManager extends SimpleDataManager<Iterator<ICLRow>> {

    public RowDataManager( ICLDataUnmarshaller<Iterator<ICLRow>> marshaller, ICLConnectionContext context ) throws ErrorException {
        super( marshaller, context );
    }

    public static RowDataManager create( MTableMetadata metadata, boolean useHttps ) throws ErrorException {
        // Takes both the unmarshaller, chosen by the useHttps flag, and the connection context
        // from the same table metadata.
        return new RowDataManager( metadata.createUnmarshaller( useHttps ), metadata.getConnContext() );
    }

    @Override
    protected CLDataResponse<Iterator<ICLRow>> getIgnoredDataResponse() {
        // The ignored response has an empty body, no rows and a fresh mutable HashMap for
        // parameters.
        return new CLDataResponse<>( "", Collections.<ICLRow>emptyIterator(), new HashMap<String, String>() );
    }
}
