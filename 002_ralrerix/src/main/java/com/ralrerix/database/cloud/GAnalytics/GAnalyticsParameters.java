/*
 * Parses a delimited string of name=value pairs into a map of request parameters, either adding to
 * the current entries or replacing all of them. Parsing throws a RuntimeException on any item with
 * no name before '=', and on any name already in the map. Because entries are added as they are
 * parsed, a bad string leaves the map holding the items that came before the failing one.
 */
package com.ralrerix.database.cloud.GAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GAnalyticsParameters {
	//-----------------------------------------------------------------
    private static Log sCurrentClassLog = LogFactory.getLog(GAnalyticsParameters.class);

    //----------------------------------------------------------------
    private Map<String, String> mParametersMap;

    //----------------------------------------------------------------
    public GAnalyticsParameters() {
    	mParametersMap = new HashMap<String, String>();
    }
    public GAnalyticsParameters(String rawParam, String delimiter) {
    	this();
    	ParseParameters(rawParam, delimiter);
    }
	//----------------------------------------------------------------
    public void SetPartialNewParameters(String rawParam, String delimiter) {
    	// add parameters to the current set
    	ParseParameters(rawParam, delimiter);
    }
	//----------------------------------------------------------------
    public void SetWholeNewParameters(String rawParam, String delimiter) {
    	// REPLACE all of parameters
    	Clear();
    	ParseParameters(rawParam, delimiter);
    }
 	//----------------------------------------------------------------
    public Map<String, String> GetCloudServiceParametersMap() {
		// Returns the internal map itself, so changes the caller makes to it change this object's
		// parameters.
		return mParametersMap;
	}
    //----------------------------------------------------------------
    private void Clear() {
    	mParametersMap.clear();
    }
	//----------------------------------------------------------------
	private void ParseParameters(String rawParam, String delimiter) {
		if (rawParam != null && !rawParam.isEmpty()) {
			// remove blank characters
            rawParam = rawParam.replaceAll("\\s+$", "").replaceAll("^\\s+", "");

            // The delimiter is a regular expression for String.split, which drops trailing empty
            // items. So "a=1;" parses, but "a=1;;b=2" fails on its empty middle item.
            String[] splittedParam = rawParam.split(delimiter);

            for (String orgValue : splittedParam) {
            	int equalChrIndx = orgValue.indexOf('=');
            	// An index of 0 (an item starting with '=') is rejected just like a missing '=',
            	// so every name is non-empty. Only the first '=' splits the item, so "f=a=b" gives
            	// name f and value "a=b".
            	if (equalChrIndx > 0){
                    String paramName = orgValue.substring(0, equalChrIndx);
                    String paramValue = "";
                    // For "name=" the value becomes an empty string.
                    if (equalChrIndx  != orgValue.length() - 1) {
                    	paramValue = orgValue.substring(equalChrIndx + 1);
                    } else {
                    	paramValue = "";
                    }
                    
                    // This also applies through SetPartialNewParameters: a name kept from an
                    // earlier call is an error, not an overwrite.
                    if (!mParametersMap.containsKey(paramName)) {
                        mParametersMap.put(paramName,paramValue);
                    } else {
                        String errMsg =  "Please check input parameter, at least \"" + paramName + "\" is repeated.";                
                        sCurrentClassLog.error(errMsg);
                        throw new RuntimeException(errMsg);
                    }

                } else {
                    String errMsg =  "This parameter is incorrect: \"" + orgValue + "\". Now we only support \"parameter=value\"";
                    sCurrentClassLog.error(errMsg);
                    throw new RuntimeException(errMsg);
                }
            }
		}
	}
	//----------------------------------------------------------------
}
