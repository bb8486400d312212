/*
 * Serves pre-requisite call responses, unmarshalled into an iterator of string-keyed rows, reusing
 * SimpleDataManager for the request work and changing only the response returned when data is
 * ignored.
 */
package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class PreReqCallDataManager
        extends SimpleDataManager<Iterator<Map<String, String>>> {

    public PreReqCallDataManager(ICLDataUnmarshaller<Iterator<Map<String, String>>> in_unmarshaller,
            ICLConnectionContext in_context) throws ErrorException {
        super(in_unmarshaller, in_context);
    }

    @Override 
    protected CLDataResponse<Iterator<Map<String, String>>> getIgnoredDataResponse() {
        // An ignored response holds an empty body, an empty row iterator and no headers, so
        // callers find zero rows instead of a null.
        return new CLDataResponse<Iterator<Map<String, String>>>("",
                Collections.<Map<String, String>>emptyIterator(), Collections.<String, String>emptyMap());
    }
}
