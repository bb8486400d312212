package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns one batch of parameter maps into a request builder; out_referencedColumns is filled by the
 * implementation for the caller.
 */
public interface IDataRequestTemplate {

    /**
     * Create data load request using param.
     * 
     * In case of different datamodelingservice access, datarequest will be differ in uri, base data rule type, etc.
     * 
     * @return data reqeust
     */
    CLDataRequestBuilder create(Iterator<Map<String, String>> in_paramBatch, Map<String, String> out_referencedColumns)
            throws ErrorException;

    /**
     * @return The names of the parameter keys.
     */
    List<String> getParamKeyName();
}
