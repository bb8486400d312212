/*
 * Keeps only the prereq-call parameter sets that agree with values passed down from elsewhere, by
 * overriding the row check that getNextParamBatch applies to each fetched set.
 */
package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.passdown.PreReqParameterInfo;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Map;

public class PreReqCallPassdownParamSource extends PreReqCallParamSource {
	
	/**
	 * Key/value pairs every accepted row must contain; when empty, every row passes.
	 */
	private Map<String, String> m_passedDownParamValues;

	public PreReqCallPassdownParamSource(PreReqParameterInfo in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi,
			Map<String, String> in_placeHolder)
			throws ErrorException {
		super(new PreReqCallParamFetcher(in_preReqCall, in_parentTable, in_parentApi));
		m_passedDownParamValues = in_placeHolder;
	}
	
	@Override
	protected boolean checkRowMatchesPassdownValues(Map<String, String> in_paramSet) {
		for (Map.Entry<String, String> entry : m_passedDownParamValues.entrySet()) {
			// A key missing from the row gives null, which never equals a value, so the row is
			// rejected; for example {id=7} rejects {id=8}.
			if (!entry.getValue().equals(in_paramSet.get(entry.getKey()))) {
				return false;
			}
		}
		return true;
	}

}
