/*
 * Keeps the connection context passed at construction for batch request handling, where
 * appendRequest takes a transform rule, a data request and a body skeleton, and getrequest returns
 * a single data request.
 */
package com.ralrerix.concur.cloud.core.data.payload;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.CLDataRequest;
import com.ralrerix.concur.support.exceptions.ErrorException;

public class DMLBatchUnmarshaller {
	private ICLConnectionContext m_context;
	
	public DMLBatchUnmarshaller(ICLConnectionContext in_context) {
		this.m_context = in_context;
	}
	public void appendRequest(String in_transformRule, CLDataRequest in_dataRequest, String in_bodySkeleton)throws ErrorException {
		throw new RuntimeException("NOT IMPLEMENTED");
	}
	public   CLDataRequest getrequest()throws ErrorException {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

}
