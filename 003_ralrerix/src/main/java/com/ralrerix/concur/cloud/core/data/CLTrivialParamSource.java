package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used by CLParamSourceFactory to present an all parameters are present situation for in_placeHolders
 */
public class CLTrivialParamSource implements ICLRequestParamSource
{
	private final List<Map<String, String>> m_paramList;
	private boolean m_firstPass;
	
	/**
	 * A single map becomes a one-element batch list, so callers see the same batch-iterator shape
	 * as other sources.
	 */
	public CLTrivialParamSource(final Map<String, String> in_paramBatch) {
		// Convert to list of 1 element when we only have one map.
		m_paramList = Collections.singletonList( in_paramBatch );
		m_firstPass = true;
	}

    @Override
    public void close() throws Exception
    {
    	// No resources to release for the trivial parameter source.
    }
    
	/**
	 * Yields the single batch once; every later call returns null, which signals the caller that
	 * no batches remain.
	 */
	@Override
	public Iterator<Map<String, String>> getNextParamBatch() throws ErrorException
	{
		if (m_firstPass)
		{
			m_firstPass = false;		
			return m_paramList.iterator();		
		}
		else
		{
			return null;
		}
		
	}
}
