/*
 * Runs a composite procedure by building each sub-procedure named in the metadata and executing
 * them one after another. The simple sub-procedures leave shared state on this instance: the
 * captured context values, the last cookie and the last response body. Later sub-procedures take
 * parameter values from those context values. The final body becomes the input of the row fetcher
 * behind the single result set, and referenced columns of that result set are filled from the same
 * context values.
 */
package com.ralrerix.concur.cloud.core.dataengine.procedure;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.concur.cloud.core.data.CLDataFetcher;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataRequestSourceFactory;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.data.ComplexProcedureDataManager;
import com.ralrerix.concur.cloud.core.data.ICLDataFetcher;
import com.ralrerix.concur.cloud.core.data.ICLDataManager;
import com.ralrerix.concur.cloud.core.data.ICLDataRequestSource;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.data.ProcedureDataManager;
import com.ralrerix.concur.cloud.core.data.blob.BLOBColumn;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CLComplexStoredProcedure extends AbstractStoredProcedure {
    /**
     * Last non-empty cookie string returned by a simple sub-procedure; stays empty until one
     * returns cookies.
     */
    private String m_cookie = "";
    /**
     * Save-cookies flag of the most recent simple sub-procedure; it decides whether the next one
     * sends m_cookie.
     */
    private boolean m_saveCookies = false;
    /**
     * Fixed base address used only to build the request builder for the final data fetcher.
     */
    private static final String DUMMY_URL = "https://www.dummyurlformemphis.com";
    /**
     * Body of the latest simple sub-procedure response; it becomes the data handed to the final
     * data manager.
     */
    private String m_data = "";
    private ArrayList<ExecutionResults> m_resultsSubProcedures;
    /**
     * Context values captured from sub-procedure responses, in capture order, and read when
     * building later arguments and referenced columns.
     */
    private ArrayList<ContextValue> m_contextValues;

    public CLComplexStoredProcedure(ICLConnectionContext in_context, MStoredProcedureMetadata in_metadata) throws ErrorException {
        super(in_context, in_metadata);
        m_resultsSubProcedures = new ArrayList<ExecutionResults>();
        m_contextValues = new ArrayList<ContextValue>();

    }

    @Override
    protected void doExecute(List<ProcedureParameterValue> in_parameterValue, ExecutionResults out_results) throws ErrorException {
        List<MStoredProcedureMetadata> subProceduresMetaData = this.getMetadata().getSubProcedures();
        List<StoredProcedure> subProcedures = new ArrayList<StoredProcedure>();
        
        //1. Create Procedures
        for(MStoredProcedureMetadata subProcedureMetaData : subProceduresMetaData)
        {
            
            if (subProcedureMetaData.getProcedureInfo().getProcedureType() == CLProcedureInfo.ProcedureType.SIMPLE  || 
                subProcedureMetaData.getProcedureInfo().getProcedureType() == CLProcedureInfo.ProcedureType.SIMPLE_CHUNK_UPLOAD || 
                subProcedureMetaData.getProcedureInfo().getProcedureType() == CLProcedureInfo.ProcedureType.SIMPLE_CHUNK_DOWNLOAD) 
            {
                    CLSimpleStoredProcedure simplesp = new CLSimpleStoredProcedure(this.getConnContext(), subProcedureMetaData);
                    subProcedures.add(simplesp);
            }
            else
            {
                // Every type other than the three simple ones is created through the data source's
                // plugin factory.
                subProcedures.add(this.getConnContext().getCloudDataSource().createSimplePluginProcedureFactory(getConnContext(), subProcedureMetaData).createProcedureFactory());
            }
        }
        
  //2. Call related Procedures.      
        for (int i = 0; i < subProcedures.size(); i++)
        {
            if (subProceduresMetaData.get(i).getProcedureInfo().getProcedureType() == CLProcedureInfo.ProcedureType.SIMPLE  || 
                    subProceduresMetaData.get(i).getProcedureInfo().getProcedureType() == CLProcedureInfo.ProcedureType.SIMPLE_CHUNK_DOWNLOAD || 
                    subProceduresMetaData.get(i).getProcedureInfo().getProcedureType() == CLProcedureInfo.ProcedureType.SIMPLE_CHUNK_UPLOAD)
            {
                // The cast holds because the first loop created a CLSimpleStoredProcedure for
                // exactly these three types.
                executeSimpleProcdures((CLSimpleStoredProcedure)subProcedures.get(i),(ArrayList<ProcedureParameterValue>)in_parameterValue);
            }
            
            else if(subProceduresMetaData.get(i).getProcedureInfo().getProcedureType() == CLProcedureInfo.ProcedureType.SIMPLE_PLUGIN)
            {
                executeSimplePluginProcdures(subProcedures.get(i),(ArrayList<ProcedureParameterValue>)in_parameterValue);
            }
        }
        
        // Built only after all sub-procedures have run, so the data manager receives the body of
        // the last simple one.
        ICLDataFetcher<ICLRow> dataFetcher = createDataFetcher();
        StoredProcedureResultSet resultSet = new StoredProcedureResultSet(dataFetcher, getMetadata(), getColumnMetadata(),populateReferencedData());
        out_results.addResultSet(resultSet);


    }
    
    /**
     * Returns one DataWrapper per metadata column, in column order. A referenced column takes the
     * data of the first context value whose key equals either its referenced field or its own
     * name. With no match, or for an ordinary column, the wrapper stays as constructed.
     */
    private List<DataWrapper> populateReferencedData() throws ErrorException{
        List<DataWrapper> dwList = new LinkedList<DataWrapper>();

        for (ICLColumnMetadata column : this.getMetadata().getColumns()){
            DataWrapper dw = new DataWrapper();
            //  Find context Value if exists
            if (column.isReferencedColumn()){
                for (ContextValue contextValue : m_contextValues){
                    if (column.getSvcReqParamReferencedField().equals(contextValue.getContextValue().getKey())
                            || column.getName().equals(contextValue.getContextValue().getKey())){
                        //  Copy Data
                        BLOBColumn blobCol = BLOBColumn.create(this.getConnContext(), column);
                        blobCol.getData(contextValue.getData(), 0, -1, dw, this.getConnContext().getLog());
                        break;
                    }
                }
            }
            dwList.add(dw);
        }


        return dwList;
    }

    private ICLDataFetcher<ICLRow> createDataFetcher() throws ErrorException {
        return new CLDataFetcher<ICLRow>(createDataManager(), createDataReqSource(), this.getConnContext().getLog());
    }

    private ICLDataRequestSource createDataReqSource() throws ErrorException {
    	// The URL transform rule is still applied to the fixed base address.
    	CLURIBuilder builder = this.getConnContext().getURIBuilderFactory().create(DUMMY_URL, this.getMetadata().getTransformRule(MetadataDefinition.TransformRuleType.URL));
    	CLDataRequestBuilder dataRequestBuilder = new CLDataRequestBuilder(HttpType.GET, builder);
    	
        ICLDataRequestSource dataReqSource = CLDataRequestSourceFactory.create(this.getMetadata(), dataRequestBuilder);
        return dataReqSource;
    }

    private ICLDataManager<Iterator<ICLRow>> createDataManager() throws ErrorException {
        ICLDataUnmarshaller<Iterator<ICLRow>> marshaller = this.getConnContext().getMarshallerFactory().createRowUnmarshaller(this.getMetadata());
        
        return new ComplexProcedureDataManager<Iterator<ICLRow>>(marshaller, this.getConnContext(), m_data);
    }
    
	/**
	 * Runs one simple sub-procedure, then sends its prepared request through a new
	 * ProcedureDataManager, checking that sub-procedure's response code rule. Afterwards it
	 * records context values, cookie, body, results and the save-cookies flag. Any ErrorException
	 * is replaced by a general exception with fixed text.
	 */
	private void executeSimpleProcdures(CLSimpleStoredProcedure sp, ArrayList<ProcedureParameterValue> in_parameterValue) throws ErrorException
	{
	    ProcedureDataManager procedureDataManager = null;
	    ArrayList<ProcedureParameterValue> CurrentParameterValue = null;

		 try {
		        CurrentParameterValue = CreateParametrValue(sp, this.getParameters(), in_parameterValue);
		        
		        // Must run before getDataRequestBuilder is read, because the builder stays null
		        // until the sub-procedure has built its request source.
		        sp.execute(CurrentParameterValue);
		        CLDataRequestBuilder dataRequestBuilder = sp.getDataRequestBuilder();
		        procedureDataManager = new ProcedureDataManager(this.getConnContext());
		        // A cookie is sent only if the previous simple step asked to save cookies and one
		        // was captured; for the first step m_saveCookies is still false.
		        if (!m_cookie.equals("") && m_saveCookies){
		        	procedureDataManager.executeRequest(sp.getDataRequestBuilder().build(), sp.getMetadata().getTransformRule(MetadataDefinition.TransformRuleType.RESPONSECODE), m_cookie);
		        } else {
		        	procedureDataManager.executeRequest(sp.getDataRequestBuilder().build(), sp.getMetadata().getTransformRule(MetadataDefinition.TransformRuleType.RESPONSECODE), "");
		        }
		        // Context values are read from this response before the cookie and body fields are
		        // overwritten.
		        populateContextValue(sp,procedureDataManager);
		        // Keeps the older cookie when this response carries none: if step 1 returns a
		        // cookie and step 2 returns none, step 3 still sends step 1's cookie, provided
		        // step 2 saves cookies.
		        m_cookie = procedureDataManager.getCookies().equals("")? m_cookie: procedureDataManager.getCookies();
		        m_data = procedureDataManager.getBody();
		        m_resultsSubProcedures.add(sp.getResults());
		        // Set after the request, so this step's flag applies to the next step, not to
		        // itself.
		        m_saveCookies = sp.getMetadata().getFlags().saveCookies();
		        return;
		    } catch (ErrorException e) {
		        throw CLDriver.s_DriverMessages.createGeneralException("Failed to execute Procedure");
		    }
	}
	
	/**
	 * Plugin sub-procedures only receive arguments and add their results; they add no context
	 * values, cookie or body.
	 */
	private void executeSimplePluginProcdures(StoredProcedure sp, ArrayList<ProcedureParameterValue> in_parameterValue) throws ErrorException
	{
	    ArrayList<ProcedureParameterValue> CurrentParameterValue = null;

		 try {
		        CurrentParameterValue = CreateParametrValue(sp, this.getParameters(), in_parameterValue);
		        
		        sp.execute(CurrentParameterValue);
		        m_resultsSubProcedures.add(sp.getResults());
		        return;
		    } catch (ErrorException e) {
		        throw CLDriver.s_DriverMessages.createGeneralException("Failed to execute Procedure");
		    }
	}
	
	/**
	 * Builds the child's arguments in the order of its parameters. A context value whose key
	 * equals the parameter name wins, and when several match, the last one in m_contextValues is
	 * used because the loop does not stop. Otherwise the caller's argument is taken at the
	 * position of the same-named parent parameter, so parent metadata and in_parameterValue must
	 * line up by index. With no match at all, null fills that slot.
	 */
	private ArrayList<ProcedureParameterValue> CreateParametrValue (StoredProcedure in_child, List<ProcedureParameterMetadata> in_parentMetada, ArrayList<ProcedureParameterValue> in_parameterValue) throws ErrorException
	{
		ArrayList<ProcedureParameterValue> values = new ArrayList<ProcedureParameterValue>();
		for(int i = 0; i < in_child.getParameters().size(); i++) 
		{
			ProcedureParameterValue parameterValue = null;
			boolean latest = false;
			
			for(int j = 0; j < m_contextValues.size(); j++)
			{
				if(m_contextValues.get(j).getContextValue().getKey().equals(((ProcedureParameterMetadata) in_child.getParameters().get(i)).getName()))
				{
					latest = true;
					DataWrapper dw = new DataWrapper();
					// Context data is always passed on as a VARCHAR value.
					dw.setVarChar(m_contextValues.get(j).getData());

		            parameterValue = new ProcedureParameterValue(dw,((ProcedureParameterMetadata) in_child.getParameters().get(i)).hasDefaultValue());
		            
				}
			}
			if(!latest)
			{
				for(int j = 0; j < in_parentMetada.size(); j++) 
				{
					if(in_parentMetada.get(j).getName().equals(((ProcedureParameterMetadata) in_child.getParameters().get(i)).getName()))
					{

						parameterValue = new ProcedureParameterValue(in_parameterValue.get(j).getData(),((ProcedureParameterMetadata) in_child.getParameters().get(i)).hasDefaultValue());
					}
				}
			}
			
			values.add(parameterValue);
		}
		return values;
	}
	
/**
 * Appends one entry per configured context value, in configuration order, taken from the body as
 * JSON or XML, from a cookie, from a header, or as the whole body. NOT_SUPPORTED aborts with an
 * error, and any other action adds nothing.
 */
private void populateContextValue(CLSimpleStoredProcedure in_sp, ProcedureDataManager in_procedureDataManager) throws ErrorException{
		
		for (CLProcedureInfo.CLContextValue contextValue : in_sp.getMetadata().getProcedureInfo().getContextValues()) {
			switch (contextValue.getAction()){
			case CacheJSONBodyValue:
				m_contextValues.add( new ContextValue(contextValue,in_procedureDataManager.getJSONValue(contextValue)));
				break;
			case CacheBodyValue:
				m_contextValues.add(new ContextValue(contextValue,in_procedureDataManager.getXMLValue(contextValue)));
				break;
			case CacheCookieValue:
				m_contextValues.add( new ContextValue(contextValue,in_procedureDataManager.getCookieValue(contextValue)));
				break;
			case CacheHeaderValue:
				m_contextValues.add( new ContextValue(contextValue,in_procedureDataManager.getHeaderValue(contextValue)));
				break;
			case NOT_SUPPORTED:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, "Context Value Action Not Supported");
			case CacheBodyOnly:
				m_contextValues.add(new ContextValue(contextValue, in_procedureDataManager.getBody()));
				break;
			default:
				break;
			}
		} 
	}

	
	/**
	 * Pairs a context value definition with the string extracted for it from a response.
	 */
	private class ContextValue{
		CLProcedureInfo.CLContextValue m_contextValue;
		String m_data;
		
		public ContextValue(CLProcedureInfo.CLContextValue in_contextValue, String in_data){
			m_contextValue = in_contextValue;
			m_data = in_data;
		}
		
		public CLProcedureInfo.CLContextValue getContextValue(){
			return m_contextValue;
		}
		
		public String getData(){
			return m_data;
		}
	}
    
}
