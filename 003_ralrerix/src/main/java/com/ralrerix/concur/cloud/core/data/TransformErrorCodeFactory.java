/*
 * Resolves an error status through a transform rule: an empty rule keeps the stored status, and
 * any other rule, null included, is handed to the context's cloud data source, whose factory maps
 * it through the three-argument getErrorCode.
 */
package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.exceptions.CLErrorStatus;

public class TransformErrorCodeFactory
{
	private final ICLConnectionContext m_context;
	private final CLErrorStatus m_errorStatus;
	private final String m_errorCodeTransformRule;

	
	public TransformErrorCodeFactory(ICLConnectionContext in_context, CLErrorStatus in_status, String in_errorCodeTransformRule)
	{
		m_context = in_context;
		m_errorStatus = in_status;
		m_errorCodeTransformRule = in_errorCodeTransformRule;
	}

	
	public CLErrorStatus getErrorCode()
	{
		// A null rule fails this test and still reaches the data source.
		if (m_errorCodeTransformRule != null &&  m_errorCodeTransformRule.equals("")) //empty transform rule: keep the status as is
		{
			return m_errorStatus;
		}
		
		// Let the cloud data source map the error status according to its own specifics.
		CLErrorStatus errorCodeTransformed = m_context.getCloudDataSource().createTransformErrorCodeFactory(m_context, m_errorStatus, m_errorCodeTransformRule)
				.getErrorCode(m_context, m_errorStatus, m_errorCodeTransformRule);

		return errorCodeTransformed;
	}


	/**
	 * Returns the given status unchanged, ignoring the context and rule.
	 */
	public CLErrorStatus getErrorCode(ICLConnectionContext in_context, CLErrorStatus in_status, String in_errorCodeTransformRule)
	{
		return in_status;
	}
}
