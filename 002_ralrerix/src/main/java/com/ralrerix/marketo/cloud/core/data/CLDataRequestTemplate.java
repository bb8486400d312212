package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Builds requests from an original request by filling in parameter values collected from rows. */
public class CLDataRequestTemplate implements IDataRequestTemplate {

    /** Data for the preReq call parameters. */
    private final List<CLParamData> m_paramData = new ArrayList<CLParamData>();

    /** Original requests. */
    private final CLDataRequestBuilder m_originalRequest;


    /** Initializes a new instance.
     * @param originalRequest request on which the new requests are based.
     * @param preReqCall Represents the preReqCall to make.
     */
    public CLDataRequestTemplate(
            CLDataRequestBuilder originalRequest,
            CLEndpoint.CLPreReqCall preReqCall)
    {
        m_originalRequest = originalRequest;

        for (CLEndpoint.CLPreReqCall.CLParameterKey parameter : preReqCall.getSvcReqParamKeys()) {
            m_paramData.add(new CLParamData(parameter));
        }
    }

    /** Produces a request using a row sequence and current parameters. */
    @Override
    public CLDataRequestBuilder create(Iterator<Map<String, String>> rows,
                                Map<String, String> curParams)
                                    throws  ErrorException
    {
        // Callers must supply at least one row; an empty iterator fails verification.
        Verify.verify(rows.hasNext());

        //At least one value exist, so proceed to parse it.

        while (rows.hasNext()) {
            Map<String, String> curRow = rows.next();
            for (CLParamData param : m_paramData) {
                param.addValue(curRow);
            }
        }

        for(CLParamData param: m_paramData){
            // The flushed values are written into the caller's map, which becomes the parameters
            // reported for this request.
            curParams.put(param.getKeyName(), param.flush());
        }

        return flush(curParams);
    }

    private CLDataRequestBuilder flush(Map<String, String> curParams) throws ErrorException{
        // Works on a clone, so the original request stays an unchanged template for the next
        // batch.
        CLDataRequestBuilder rval = m_originalRequest.clone();

        //Compute how values impact the request.
        final Map<String, String> updatedParams = new HashMap<String, String>();
        final CLURIBuilder uriBuilder = rval.getUriBuilder();

        for (CLParamData param: m_paramData) {
            String paramName = param.getKeyName();
            String paramValue = curParams.get(paramName);

            // Query parameters are collected and added in one call; other keys are substituted
            // into the URI path by name.
            if(param.isParameter()) {
                //Set parameter value.
                updatedParams.put(paramName, paramValue);
            } else {
                //Insert the value in the path.
                uriBuilder.replacePath(paramName, paramValue);
            }
        }

        uriBuilder.addParam(updatedParams);

        return rval;
    }
}
