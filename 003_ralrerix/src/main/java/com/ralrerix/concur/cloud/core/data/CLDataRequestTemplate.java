package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Function;
import com.google.common.base.Verify;
import com.google.common.collect.Lists;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * The template is constructed using the raw request information, keyname that will be used by the 
 * definition of construction of future request and the parameter will be subsequently filled.
 * 
 * #Usage
 * Caller can pass in all the parameter value along with their name and can query item by template parameter name.
 */
public class CLDataRequestTemplate implements IDataRequestTemplate
{
    /**
     * There is one entry per service request parameter key of the prereqcall, kept in the key
     * order of that call.
     */
    private final List<CLParamData> m_paramData = new ArrayList<>();
    /**
     * This is never modified; each flush works on a clone, so the template can be reused for every
     * batch.
     */
    private final CLDataRequestBuilder m_originalRequest;

    public CLDataRequestTemplate(CLDataRequestBuilder in_request, CLEndpoint.CLPreReqCall in_preReqCall)
    {
        m_originalRequest = in_request;

        for (CLEndpoint.CLPreReqCall.CLParameterKey paramKeys : in_preReqCall.getSvcReqParamKeys())
        {
            m_paramData.add(new CLParamData(paramKeys));
        }
    }

    /**
     * 1. Iterate param set until exhausted. 2. Call flush to build the
     * datarequest with constructed parameter value.
     */
    @Override
    public CLDataRequestBuilder create(Iterator<Map<String, String>> in_paramItr, Map<String, String> out_paramValue)
        throws ErrorException
    {
        // PRECONDITION
        Verify.verify(in_paramItr.hasNext());
        // Every parameter set adds one value to each key, so a key absent from any set, or more
        // sets than a key's maxValuesPerCall, throws in CLParamData.addValue.
        while (in_paramItr.hasNext())
        {
            Map<String, String> in_paramSet = in_paramItr.next();
            for (CLParamData paramData : m_paramData)
            {
                paramData.addValue(in_paramSet);
            }

        }
        for (CLParamData paramData : m_paramData)
        {
            String key = paramData.getKeyName();
            // Values are joined with commas and the batch is cleared, so the next create call
            // starts empty; for example, the sets {id=1} and {id=2} give id="1,2".
            String value = paramData.flush();
            out_paramValue.put(key, value);
        }
        // The joined values are also written to out_paramValue, so the caller can see which values
        // went into this request.
        return flush(out_paramValue);
    }

    /**
     * Returns a copy of the original request with the parameter values
     * applied. For uri param, the path template will be expanded, and for
     * query param, the query parameters will be replaced.
     */
    private CLDataRequestBuilder flush(Map<String, String> in_paramValue) throws ErrorException
    {
        CLDataRequestBuilder outRequest = m_originalRequest.clone();
        CLURIBuilder builder = outRequest.getUriBuilder();
        Map<String, String> pathReplaceMap = new HashMap<>();
        Map<String, String> queryParamReplaceMap = new HashMap<>();

        for (CLParamData paramData : m_paramData)
        {
            String key = paramData.getKeyName();
            String value = in_paramValue.get(key);
            // Query parameter keys replace query values; every other key is treated as a path
            // template variable.
            if (paramData.isParameter())
            {
                queryParamReplaceMap.put(key, value);
            }
            else
            {
                pathReplaceMap.put(key, value);
            }
        }

        // The replace calls are skipped when there are no keys of that kind, which leaves that
        // part of the URI as cloned.
        if (pathReplaceMap.size() > 0)
        {
            builder.replacePath(pathReplaceMap);
        }
        if (queryParamReplaceMap.size() > 0)
        {
            builder.replaceQueryParams(queryParamReplaceMap);
        }

        return outRequest;
    }

    @Override
    public List<String> getParamKeyName()
    {
        // This is a live view over m_paramData; it is not a copy.
        return Lists.transform(m_paramData, new Function<CLParamData, String>()
        {
            @Override
            public String apply(CLParamData node)
            {
                return node.getKeyName();
            }
        });
    }
}
