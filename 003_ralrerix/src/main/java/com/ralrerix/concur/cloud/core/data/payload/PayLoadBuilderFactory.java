/*
 * Picks a payload handler from the CRUD API's content type and forwards column writes and
 * serialization to it. Callers must call reset first for each table operation, because it creates
 * the handler and stores the transform rule that serialize reads. A non-empty rule routes the
 * serialized text through getFinalPayLoad.
 */
package com.ralrerix.concur.cloud.core.data.payload;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.json.JsonPayloadHandler;
import com.ralrerix.concur.cloud.core.data.xml.XMLPayloadHandler;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;

import java.util.Map;

public class PayLoadBuilderFactory {
	/**
	 * Stays null until reset sees a known content type; if a later reset sees an unknown type, the
	 * handler from the earlier reset is kept.
	 */
	private IPayLoadHandler m_handler;
	protected ICLConnectionContext m_context;
	private String m_transformRule;
	
	
	
	public PayLoadBuilderFactory(ICLConnectionContext in_context) {
		this.m_context =in_context;
	}
	
	public void reset(MTableMetadata  in_tableMetadata ,
                      CLCrudApi  in_crudApi ,
                      DSIExtJResultSet.DMLType  in_dmlType ) {

		// Read before the handler is chosen so serialize can later test it; an empty rule means
		// the handler output is returned as it is.
		this.m_transformRule = in_crudApi.getPayloadInfo().getTransformRule();

		
		//prep with correct type
		if (in_crudApi.getContentType().equals("application/json")) {
				m_handler = new JsonPayloadHandler(in_crudApi.getPayloadInfo().getBodySkeleton(), m_context);
		}
		else if (in_crudApi.getContentType().equals("application/xml")) {
			m_handler = new XMLPayloadHandler(in_crudApi.getPayloadInfo().getBodySkeleton(), m_context);
		}
		else if (in_crudApi.getContentType().equals("x-www-form-urlencoded") || in_crudApi.getContentType().equals("application/x-www-form-urlencoded")) {
				m_handler = new XWWWFormEncodeUtils();
		}
		
		if(m_handler != null) {
			// Clears any values left in the new handler; the JSON and XML handlers are also given
			// the body skeleton to fill in.
			m_handler.reset();
		}
		
	}
	
	public void write(String in_key, 
		                DataWrapper in_value, 
		                String  in_type,
		                Map<String, String> in_attributes ,
		                ICLColumnMetadata  in_column  ) {
		// Throws NullPointerException if no reset has yet chosen a handler.
		m_handler.write(in_key, in_value, in_type, in_attributes, in_column);
	}
	
	public String serialize(boolean in_cleanPayload ) {
		
		if(this.m_transformRule.equals("")) {
			return m_handler.serialize(in_cleanPayload);
		}
		else {
			return getFinalPayLoad(this.m_transformRule, m_handler.serialize(in_cleanPayload));
		}
		
	}
	
	public String getFinalPayLoad(String in_transformRule,  String in_payload) {
		// The transform rule is not applied; the payload is returned unchanged
		return in_payload;
	}
}
