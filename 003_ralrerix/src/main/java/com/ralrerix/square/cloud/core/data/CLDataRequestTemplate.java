/*
 * Turns a base request builder into concrete requests by filling in parameter values, using one
 * CLParamData per parameter key of a prerequisite call. create feeds every incoming value map to
 * every parameter, then flushes each parameter's collected value into the caller's map. It then
 * copies the base builder and writes each value into either the query string or the URI path.
 */
package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Verify;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Template to create DataRequest with path param and query param in it.
 */
public class CLDataRequestTemplate implements IDataRequestTemplate
{
    // The template for request.
    private final CLDataRequestBuilder m_originalRequest;

    // PreReq parameter key list.
    private final List<CLParamData> m_paramData = new ArrayList<>();

    public CLDataRequestTemplate(CLDataRequestBuilder originalRequest, CLEndpoint.CLPreReqCall call)
    {
        this.m_originalRequest = originalRequest;

        for (CLEndpoint.CLPreReqCall.CLParameterKey paramKey : call.getSvcReqParamKeys())
        {
            m_paramData.add(new CLParamData(paramKey));
        }
    }


    @Override
    public CLDataRequestBuilder create(Iterator<Map<String, String>> iterator, Map<String, String> flushParams)
        throws ErrorException
    {
        // An empty iterator fails with a VerifyException, so at least one value map is required.
        Verify.verify(iterator.hasNext());

        while (iterator.hasNext())
        {
            Map<String, String> paramValue = iterator.next();

            for (CLParamData paramData : m_paramData)
            {
                paramData.addValue(paramValue);
            }
        }

        for (CLParamData data : m_paramData)
        {
            // Entries already in flushParams under the same key name are overwritten, and the
            // caller sees the values used for the request.
            flushParams.put(data.getKeyName(), data.flush());
        }

        return flush(flushParams);
    }

    private CLDataRequestBuilder flush(Map<String, String> flushParams) throws ErrorException
    {
        // Working on a clone leaves the template builder untouched, so create can be called again
        // for later requests.
        CLDataRequestBuilder newbuilder = m_originalRequest.clone();

        Map<String, String> queryParams = new HashMap<>();
        CLURIBuilder uriBuilder = newbuilder.getUriBuilder();
        for (CLParamData data : m_paramData)
        {
            String key = data.getKeyName();
            String value = flushParams.get(key);
            if (data.isParameter())
            {
                queryParams.put(key, value);
            }
            else
            {
                uriBuilder.replacePath(key, value);
            }
        }

        // add the collected query parameters to the copied request's url
        uriBuilder.addParam(queryParams);
        return newbuilder;
    }



}
