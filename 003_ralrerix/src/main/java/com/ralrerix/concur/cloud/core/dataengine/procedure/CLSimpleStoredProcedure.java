/*
 * Turns one procedure's metadata and argument values into a single HTTP request and wraps the
 * request's fetcher in a result set. doExecute stores the arguments and parameter metadata first,
 * because the URL, query parameters, headers and body are all built afterwards by replacing
 * {{index}} placeholders with them. The finished request builder is kept so
 * CLComplexStoredProcedure can read it and send the request itself.
 */
package com.ralrerix.concur.cloud.core.dataengine.procedure;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataRequestSourceFactory;
import com.ralrerix.concur.cloud.core.data.CLProcedureDataFetcher;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.data.ICLDataFetcher;
import com.ralrerix.concur.cloud.core.data.ICLDataManager;
import com.ralrerix.concur.cloud.core.data.ICLDataRequestSource;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.data.RequestBodyBuilder;
import com.ralrerix.concur.cloud.core.data.SimpleDataManager;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CLSimpleStoredProcedure extends AbstractStoredProcedure {
    private List<ProcedureParameterValue> m_parameterValue;
    private List<ProcedureParameterMetadata> m_parameters;
    private CLDataRequestBuilder m_dataRequestBuilder;
    private final ILogger m_log;

    /**
     * Null until doExecute has built the request source.
     */
    public CLDataRequestBuilder getDataRequestBuilder() {
		return m_dataRequestBuilder;
	}

	public CLSimpleStoredProcedure(ICLConnectionContext in_context, MStoredProcedureMetadata in_metadata) throws ErrorException {
        super(in_context, in_metadata);
        m_log = in_context.getLog();
    }

    @Override
    protected void doExecute(List<ProcedureParameterValue> in_parameterValue, ExecutionResults out_results) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // Set before the fetcher is built, because replaceValue reads both lists.
        m_parameterValue = in_parameterValue;
        m_parameters = this.getParameters();
        ICLDataFetcher<ICLRow> dataFetcher = createDataFetcher();
        StoredProcedureResultSet resultSet = new StoredProcedureResultSet(dataFetcher, getMetadata(), getColumnMetadata());
        out_results.addResultSet(resultSet);
    }

    private ICLDataFetcher<ICLRow> createDataFetcher() throws ErrorException {

    	return new CLProcedureDataFetcher<ICLRow>(createDataManager(), createDataReqSource(), this.getConnContext().getLog());
    }

    private ICLDataRequestSource createDataReqSource() throws ErrorException {

        String Url = URLbuilder();
        byte[] bodyInBytes = null;
    	String body = this.getMetadata().getProcedureInfo().getBody();
    	
        // A null or empty body template skips body building, and the raw template is then set as
        // the body further down.
        if(body != null && !body.equals("")){
            RequestBodyBuilder reqBody = new RequestBodyBuilder(body,
            		m_parameters, m_parameterValue , this.getMetadata(), this.getConnContext(), this.getDefaultValue() );

            // An empty REQUESTBODY rule means the filled-in body is used as is; otherwise the body
            // is passed through that rule.
            if(getMetadata().getTransformRule(MetadataDefinition.TransformRuleType.REQUESTBODY).equals(""))
            {
            	bodyInBytes = reqBody.getFinalBody();
            }
            else
            {
            	bodyInBytes = reqBody.getFinalBody(getMetadata().getTransformRule(MetadataDefinition.TransformRuleType.REQUESTBODY));
            }
        }


        CLURIBuilder builder = this.getConnContext().getURIBuilderFactory().create(Url, getMetadata().getTransformRule(MetadataDefinition.TransformRuleType.URL));
        
        Map<String, String> query_Parameters = this.getMetadata().getProcedureInfo().getQueryParameters();
        Set<String> keySet = query_Parameters.keySet();
        for ( String key : keySet)
        {
        	// A query parameter is added only when both its name and its value are non-empty after
        	// substitution; a value "{{1}}" with null data and an empty default becomes "" and is
        	// dropped.
        	if (!replaceValue(key).equals("") && !replaceValue(query_Parameters.get(key)).equals(""))
        		builder.addExclusiveQueryParam(replaceValue(key), replaceValue(query_Parameters.get(key)));

        }

        
        m_dataRequestBuilder = new CLDataRequestBuilder(this.getMetadata().getProcedureInfo().getMethod(), builder);
        if (bodyInBytes != null)
        	m_dataRequestBuilder.setBody(bodyInBytes);
        else 
        	m_dataRequestBuilder.setBody(body);

        for ( Map.Entry<String, String> header : this.getMetadata().getProcedureInfo().getHeaders().entrySet())
        {	
        	Pair<String,String> headerPair = new Pair<String,String>(replaceValue(header.getKey()), replaceValue(header.getValue()));
            m_dataRequestBuilder.addHeader(headerPair);
        }

        if (!this.getMetadata().getProcedureInfo().getHeaders().containsKey("Accept"))
        {
        	Pair<String,String> headerPair = new Pair<String,String>("Accept", "*/*");
        	m_dataRequestBuilder.addHeader(headerPair);
        }
        
        //Modify the request by plugin.
        modifyRequestHeader(m_dataRequestBuilder, this.getMetadata().getProcedureInfo().getHeaders());
        

        ICLDataRequestSource dataReqSource = CLDataRequestSourceFactory.create(this.getMetadata(), m_dataRequestBuilder);
        return dataReqSource;
    }

	/**
	 * Chooses the URL in this order: the procedure's full URL, then its own base URL plus
	 * endpoint, then the connection base URL plus endpoint. It then strips http and https
	 * prefixes, fills <HOST_PORT> and substitutes parameters. Example: base URL "svc" with port
	 * 8443 gives "svc:8443", while a base URL that already has a colon, or a port of 0, is used
	 * unchanged.
	 */
	private String URLbuilder() {
		
		//1 Determine the Initial URL
        String Url = "";
        if (!getMetadata().getUrl().equals(""))
        	Url = getMetadata().getUrl();
        else if ((!getMetadata().getProcedureBaseUrl().equals("")))
        	Url = getMetadata().getProcedureBaseUrl() + getMetadata().getEndpoint();
        else
        	Url = this.getConnContext().getBaseURL() + getMetadata().getEndpoint();
        
        //2 Replace the host and port.
        String hostPort = "";
        if (this.getConnContext().getPort() != 0 && !this.getConnContext().getBaseURL().contains(":")){
        	hostPort = this.getConnContext().getBaseURL() + ":" + String.valueOf(this.getConnContext().getPort());
        } else {
        	hostPort = this.getConnContext().getBaseURL();
        }
        // Schemes are removed before <HOST_PORT> is filled, so a scheme inside hostPort itself
        // remains.
        Url = Url.replaceAll("https://", "");
        Url = Url.replaceAll("http://", "");
        Url = Url.replace("<HOST_PORT>", hostPort);

        Url = replaceValue(Url);

        return Url;
	}

    private ICLDataManager<Iterator<ICLRow>> createDataManager() throws ErrorException {
        ICLDataUnmarshaller<Iterator<ICLRow>> marshaller = this.getConnContext().getMarshallerFactory().createRowUnmarshaller(this.getMetadata());
        return new SimpleDataManager<Iterator<ICLRow>>(marshaller, this.getConnContext(), this.getMetadata().getTransformRule(MetadataDefinition.TransformRuleType.RESPONSECODE));
    }

    /**
     * Replaces each {{n}} placeholder, where n is a parameter's index, with the argument at the
     * same list position, or with the default value at that position when the argument's data is
     * null. Example: a parameter with index 1 and data "42" turns "/items/{{1}}" into "/items/42".
     * Relies on m_parameters, m_parameterValue and the default values being parallel lists.
     */
    private String replaceValue(String raw) {
        String temp_Url = raw;

        for (int i = 0; i < m_parameters.size(); i++) {
            String idToBeReplaced = "{{" + m_parameters.get(i).getParameterIndex() + "}}";
			// if value is passed in
            if (m_parameterValue.get(i).getData() != null) {
				temp_Url = temp_Url.replace(idToBeReplaced,
						StoredProcedureUtils.getDataFromDataWrapper(m_parameterValue.get(i).getData(), this.getConnContext()));

			} else {// use default value
				temp_Url = temp_Url.replace(idToBeReplaced, (CharSequence) this.getDefaultValue().get(i));

			}
        }
        return temp_Url;
    }
    
}
