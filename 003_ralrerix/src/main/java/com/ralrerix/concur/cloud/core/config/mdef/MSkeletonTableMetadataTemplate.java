/*
 * Describes a group of table templates together with one pre-request call that fetches the values
 * used to expand them. Jackson builds it from "TableDefinitions" and "ListVariablesPrecalls".
 * create sends a GET request for that call and returns the factories that the data manager
 * produces from the response.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.data.SimpleDataManager;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Templated table metadata
 *  
 */
public class MSkeletonTableMetadataTemplate  {
    
    private final List<MTableMetadataFactory> m_tableDefinitions;
    private final CLVariableAccess m_listVariablePreReqCall;  
     
    @JsonCreator
    MSkeletonTableMetadataTemplate (@JsonProperty("TableDefinitions") 
        @JsonDeserialize(using = com.ralrerix.concur.cloud.core.config.mdef.MTableDeserializer.class)
        List<MTableMetadataFactory> in_tableDefinitions,
        @JsonProperty("ListVariablesPrecalls") 
        @JsonDeserialize(contentAs = MVariableAccess.class)
        List<MVariableAccess> in_listVariablePreReqCall) {
        m_tableDefinitions = in_tableDefinitions;
        
        // Only the first entry of the list is used. An empty list makes get(0) throw
        // IndexOutOfBoundsException, and a missing property leaves the list null, which throws
        // NullPointerException.
        m_listVariablePreReqCall = MVariableAccess.initializeVariableAccess(in_listVariablePreReqCall.get(0));
    }
    
    public Iterator<ITableMetadataFactory> create (ICLConnectionContext in_context, Map<CLIdentifier, 
         ITableMetadataFactory> in_alreadyCreated) throws ErrorException {
     
        // The template itself and the ids already created go to the data manager, which turns the
        // response into table factories.
        SimpleDataManager<Iterator<ITableMetadataFactory>> dataManager = 
            SimpleDataManager.create(this, in_alreadyCreated.keySet(), in_context);
     
        // An empty pre-call base URL falls back to the connection's base URL. For example, with ""
        // the request goes to in_context.getBaseURL() plus the configured endpoint.
        String baseUrl = (m_listVariablePreReqCall.getPrecallsBaseURL().isEmpty()) ? 
            in_context.getBaseURL() : m_listVariablePreReqCall.getPrecallsBaseURL(); 
    
        CLURIBuilder uriBuilder = in_context.getURIBuilderFactory().create(
            in_context.getUseHttps(), baseUrl, m_listVariablePreReqCall.getEndpoint());
       
        uriBuilder.setSSL(in_context.getUseHttps());
    
        CLDataRequestBuilder req = new CLDataRequestBuilder(HttpType.GET, uriBuilder);
        
        // The Accept header comes from the variable access, so the response format matches what
        // the data manager parses.
        req.addHeader(m_listVariablePreReqCall.getAcceptHeader());   
       
        CLDataResponse<Iterator<ITableMetadataFactory>> response =  dataManager.read(req.build());
       
        return response.getData();
    }
    
    public List<MTableMetadataFactory> getTableDefinitions() {
        return m_tableDefinitions;
    }
    
    public CLVariableAccess getListVariablePreReqCall() {
        return m_listVariablePreReqCall;
    }
}
