package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.passdown.PreReqParameterInfo;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.List;
import java.util.Map;

/**
 * This class implements a factory Pattern and its responsibility is creating proper Derivations of ICLRequestParamSource
 * based on the content of in_requestTemplate and in_placeHolders
 * 
 * The factory runs the following algorithm:
 * <pre>
 * <ul>
 * <li> It checks the parameters keys in in_requestTemplate (through the IDataRequestTemplate.getParamKeyName());
 * <li> It checks whether in_placeHolders holds a value for all parameters
 * <li>if a missing value is detected the factory creates a PreReqCallPassdownParamSource instance to substitute the missing parameter value
 * <li>Otherwise it creates a CLTrivialParamSource instance that supplies in_placeHolders as is
 * </ul>
 * </pre>
 */
public class CLParamSourceFactory
{
	private CLParamSourceFactory(){
		//do nothing
	}
	
	/**
	 * Returns true only if every key in in_paramKey is present in in_placeHolders; a key mapped to
	 * a null value still counts as present. An empty key list returns true.
	 */
	private static boolean checkParamValues(final List<String> in_paramKey,final Map<String, String> in_placeHolders)
	{
		for (final String paramKey : in_paramKey){
			if (!in_placeHolders.containsKey(paramKey)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Factory entry point.
	 * @return a param source supplying the values for the request template's parameters.
	 * @throws ErrorException
	 */
	
	public static ICLRequestParamSource create(final PreReqParameterInfo in_preReqCall,
			final MTableMetadata in_parentTable, final CLCrudApi in_parentApi, final IDataRequestTemplate in_requestTemplate,
			final Map<String, String> in_placeHolders)
			throws ErrorException{
		// Decision rests on key presence only: if any template key is missing from
		// in_placeHolders, the pre-req passdown source is built; otherwise the map is passed
		// through unchanged.
		final List<String> paramKey = in_requestTemplate.getParamKeyName();
		if(checkParamValues(paramKey, in_placeHolders))
			return new CLTrivialParamSource(in_placeHolders);
		else
			return new PreReqCallPassdownParamSource(in_preReqCall, in_parentTable, in_parentApi, in_placeHolders);

	}

}
