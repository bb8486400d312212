/*
 * Adapts SimpleDataManager to prerequisite calls, where each response unmarshals to an iterator of
 * parameter maps.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class PreReqCallDataManager
    extends SimpleDataManager<Iterator<Map<String, String>>>
{
    public PreReqCallDataManager(
        ICLDataUnmarshaller<Iterator<Map<String, String>>> marshaller,
        ICLConnectionContext context) throws ErrorException
    {
        super(marshaller, context);
    }

    @Override
    protected CLDataResponse<Iterator<Map<String, String>>> getIgnoredDataResponse() {
        // The ignored response yields no parameter sets, and its parameter map is immutable, so
        // callers must not write into it.
        return new CLDataResponse<>("", Collections.<Map<String, String>>emptyIterator(), Collections.<String, String>emptyMap());
    }
}
