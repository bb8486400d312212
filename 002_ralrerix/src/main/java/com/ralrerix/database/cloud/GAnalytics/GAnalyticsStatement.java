/*
 * Runs one Google Analytics core reporting query and pages its rows into GAnalyticsResultSet
 * objects. InitAccess must run first. It builds the request from the parameter map, consuming the
 * keys it knows and passing the rest through as extra query parameters, and it sets the page size
 * and start index. Fetch then requests pages from the current index, turns column headers into
 * typed columns and row strings into Integer, Double or String values, and advances the index so a
 * later Fetch continues where the last one stopped. Each request is retried on JSON error
 * responses up to a configured number of times.
 */
package com.ralrerix.database.cloud.GAnalytics;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.GaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GAnalyticsStatement extends GAnalyticsAccess {
	//-----------------------------------------------------------------
    private static Log sCurrentClassLog = LogFactory.getLog(GAnalyticsStatement.class);
	//-----------------------------------------------------------------
	private boolean mOneTimeFetch;
	/**
	 * Built by InitAccess and reused by every Fetch, which only changes its start index and max
	 * results.
	 */
	private Analytics.Data.Ga.Get mCurrentGet;
    /**
     * The 1-based position of the next row to request; it persists across Fetch calls.
     */
    private int mCurrentIndex;
    /**
     * Read back from the request after InitAccess has clamped max-results; it caps the first page
     * of each Fetch.
     */
    private int mPageSize; // the query's max-results
	//-----------------------------------------------------------------
	private static String sDimensionDate = "ga:date";
    //-----------------------------------------------------------------
    public GAnalyticsStatement(GoogleCredential cre, String appName, GAnalyticsConnection.ProxyInfo pi) {
    	super(cre, appName, pi);
    }
	//---------------------------------------------------------
	@Override
	public GAnalyticsResultSet Fetch(int maxRows) throws IOException {
		sCurrentClassLog.trace("fetch report data");
		GAnalyticsResultSet resultSet = new GAnalyticsResultSet();
        if (mOneTimeFetch)
            return resultSet;

        // Only exactly 0 marks the one-time fetch. A negative maxRows also means no limit below,
        // but it does not stop later Fetch calls.
        if (maxRows == 0)
            mOneTimeFetch = true;
        
        GaData results = null;
        int maxRes = maxRows > 0 ? maxRows : Integer.MAX_VALUE; // int_max if 0
        // The first page is held to maxRows as well.
        mCurrentGet.setMaxResults(Math.min(mPageSize, maxRes));
        int continueTime = 0;
        do {
        	mCurrentGet.setStartIndex(mCurrentIndex);
            results = (GaData) ExecuteQuery(mCurrentGet);

            // A null response ends paging and returns the rows gathered so far.
            if (results == null) {
                break;
            }
            // print query info for one page.
            sCurrentClassLog.debug("query string: "+results.getQuery().toPrettyString());

            // Columns are built from the first page of this call only. Each Fetch starts a new
            // result set, so each call builds them again.
            if (continueTime == 0) {
                // build columns first
                for (GaData.ColumnHeaders col : results.getColumnHeaders()) {
                    // Dimensions named "ga:date" become date columns and other dimensions become
                    // strings. Integer metrics become integer columns and all other metrics become
                    // doubles. A header of any other column type adds no column.
                    if (0 == "DIMENSION".compareToIgnoreCase(col.getColumnType())) {
                    	if (0 == sDimensionDate.compareToIgnoreCase(col.getName())) {
                    		resultSet.AddColumn(col.getName(), GAnalyticsResultSet.MSTRDataType.MSI_DATE);
                    	} else {
                    		resultSet.AddColumn(col.getName(), GAnalyticsResultSet.MSTRDataType.MSI_STRING);
                    	}
                    } else if (0 == "METRIC".compareToIgnoreCase(col.getColumnType())) {
                        if (0 == "INTEGER".compareToIgnoreCase(col.getDataType())) {
                        	resultSet.AddColumn(col.getName(), GAnalyticsResultSet.MSTRDataType.MSI_INTEGER);
                        } else {
                        	resultSet.AddColumn(col.getName(), GAnalyticsResultSet.MSTRDataType.MSI_DOUBLE);
                        }
                    }
                }
            }

            if (results.getRows() != null && !results.getRows().isEmpty()) {
            	resultSet = FillResultTable(resultSet, results.getRows());
            	// realRes is the size asked for in this request, so a page shorter than that is
            	// the last one.
            	int realRes = mCurrentGet.getMaxResults();
            	mCurrentIndex += results.getRows().size();
            	// a short page means there is no more data
            	if (results.getRows().size() < realRes) {
                    break;
            	}
            	
                // consider the last digging
                maxRes -= realRes;

                if (maxRes < realRes) {
                    mCurrentGet.setMaxResults(maxRes);
                }

            } else {
                // An empty or missing rows list also ends paging.
                break;
            }

            continueTime++;
        } while (maxRes > 0 && continueTime < Integer.MAX_VALUE);
        
        return resultSet;
	}
	//---------------------------------------------------------
	@Override
	protected void InitAccess(Map<String, String> parameters) {
		try {
		   mOneTimeFetch = false;

		   // Explicit start-date and end-date are used only when both are present. Otherwise
		   // dynamic-date must be present, because its value is trimmed without a null check;
		   // GAnalysticsDynamicDateRange then supplies the range.
		   String beginDate = parameters.get(ParametersList.sStartDate);
           String endDate = parameters.get(ParametersList.sEndDate);

           if (beginDate != null && endDate != null) {
        	   parameters.remove(ParametersList.sStartDate);
        	   parameters.remove(ParametersList.sEndDate);
           } else {
        	   DynamicDateRange dr = GAnalysticsDynamicDateRange.GetDynamicDateRange(parameters.get(ParametersList.sDynamicDate).trim().toLowerCase());
        	   beginDate = dr.GetStartDate();
        	   endDate = dr.GetEndDate();
           }
            
            // ids and metrics are read without a check and passed as the required arguments of the
            // request.
            Analytics.Data.Ga.Get ga = mAnalytics.data().ga().get(parameters.get(ParametersList.sAccountIDs),beginDate,
	                    endDate,parameters.get(ParametersList.sMetrics));
            
            // Each key applied to the request is removed so that the pass-through step at the end
            // does not send it a second time; this means the caller's map is changed.
            parameters.remove(ParametersList.sMetrics);
            parameters.remove(ParametersList.sAccountIDs);

            if (parameters.containsKey(ParametersList.sDimensions))
            {
            	ga.setDimensions(parameters.get(ParametersList.sDimensions));
                parameters.remove(ParametersList.sDimensions);
            }

            if (parameters.containsKey(ParametersList.sSort))
            {
            	ga.setSort(parameters.get(ParametersList.sSort));
                parameters.remove(ParametersList.sSort);
            }

            if (parameters.containsKey(ParametersList.sFilters))
            {
            	ga.setFilters(parameters.get(ParametersList.sFilters));
                parameters.remove(ParametersList.sFilters);
            }

            if (parameters.containsKey(ParametersList.sSegment))
            {
            	ga.setSegment(parameters.get(ParametersList.sSegment));
                parameters.remove(ParametersList.sSegment);
            }

            // the current index defaults to 1
            if (parameters.containsKey(ParametersList.sStartIndex)) {
            	// Integer.decode accepts decimal, hex with 0x or #, and octal with a leading 0. A
            	// non-number throws NumberFormatException, which the catch below does not handle.
            	ga.setStartIndex(Integer.decode(parameters.get(ParametersList.sStartIndex).trim()));
                mCurrentIndex = Integer.decode(parameters.get(ParametersList.sStartIndex).trim());
                parameters.remove(ParametersList.sStartIndex);
            } else
                mCurrentIndex = 1;

            if (parameters.containsKey(ParametersList.sMaxRecords)) {
            	int max_results = Integer.decode(parameters.get(ParametersList.sMaxRecords).trim());
            	// A negative value, or one above sMaxItemsInOneRequest, falls back to that limit;
            	// the same limit is used when max-results is missing.
            	if (max_results < 0 || max_results > GAnalyticsConfig.sMaxItemsInOneRequest) {
            		ga.setMaxResults(GAnalyticsConfig.sMaxItemsInOneRequest);
            	} else {
            		ga.setMaxResults(max_results);
            	}
                parameters.remove(ParametersList.sMaxRecords);
            } else {
            	ga.setMaxResults(GAnalyticsConfig.sMaxItemsInOneRequest);
            }

            mPageSize = ga.getMaxResults();

            if (parameters.containsKey(ParametersList.sFields)) {
            	ga.setFields(parameters.get(ParametersList.sFields));
                parameters.remove(ParametersList.sFields);
            }

            if (parameters.containsKey(ParametersList.sPrettyPrint)) {
            	String temp = parameters.get(ParametersList.sPrettyPrint).trim().toLowerCase();

                // After trimming and lower-casing, only "true" or "false" is accepted, so "True "
                // passes but "yes" throws.
                if (0 != "true".compareTo(temp) && 0 != "false".compareTo(temp)) {
                	String errMsg = "pretty-print is invalid: "+temp;
                	sCurrentClassLog.warn(errMsg);
                	throw new RuntimeException("pretty-print parameter is invalid: "+temp+
                            ". it should be \"true\" or \"false\"");
                }

                ga.setPrettyPrint(Boolean.parseBoolean(temp));
                parameters.remove(ParametersList.sPrettyPrint);
            }

            if (parameters.containsKey(ParametersList.sSamplingLevel)) {
            	ga.setSamplingLevel(parameters.get(ParametersList.sSamplingLevel).trim());
                parameters.remove(ParametersList.sSamplingLevel);
            }
            
            // pass all remaining parameters through to the request
            Map<String, Object> xparameters = new HashMap<String, Object>();
            // Any keys still left, such as userIp or quotaUser, go to the request unchanged as
            // unknown keys.
            for (String key:parameters.keySet()) {
            	xparameters.put(key, parameters.get(key));
            }
            ga.setUnknownKeys(xparameters);
           
            // Stored only after every setting has succeeded; if an exception escapes, mCurrentGet
            // keeps its earlier value.
            mCurrentGet = ga;
            
            
        } catch (IOException e) {
        	sCurrentClassLog.error(e);
			throw new RuntimeException("Failed to fetch data."+e);
        }
        
	}
	//---------------------------------------------------------
	private GaData ExecuteQuery(Analytics.Data.Ga.Get gaGet) throws IOException {
		// Makes up to sRetryTimes attempts. After a GoogleJsonResponseException the handler runs
		// and the query is sent again; any other IOException propagates. Using up the attempts
		// throws a RuntimeException.
		for (int ii=1; ii<=GAnalyticsConfig.sRetryTimes; ii++) {
        	try {
				return (gaGet.execute());
			} catch (GoogleJsonResponseException e) {
				HandleGoogleJsonResponseException(e);
			}
        }
		
		String errLog = "query is failed after trying " + Integer.toString(GAnalyticsConfig.sRetryTimes) + " times.";
		sCurrentClassLog.error(errLog);
		throw new RuntimeException("Failed to fetch data from Google Analytics!");
	}
	//---------------------------------------------------------
	private GAnalyticsResultSet FillResultTable(GAnalyticsResultSet rsNewTable, List<List<String>> rawData) {

        // Null or empty input returns the table unchanged.
        if (rawData == null || rawData.isEmpty() || rsNewTable == null)
        	return rsNewTable;

        int[] columnTypes = rsNewTable.GetColumnTypes();  
        ArrayList<Object> tmpRow = null;
        for (List<String> oneline : rawData) {
        	tmpRow = new ArrayList<Object>();
            for (int ii = 0; ii < oneline.size(); ii++) {
                // Each value is converted by the type of the column at the same position, so a row
                // must list its cells in header order and have no more cells than there are
                // columns. A value that does not parse as its numeric type throws
                // NumberFormatException.
                switch (columnTypes[ii]) {
                    case GAnalyticsResultSet.MSTRDataType.MSI_INTEGER: {
                        tmpRow.add(Integer.parseInt(oneline.get(ii)));
                        break;
                    }
                    case GAnalyticsResultSet.MSTRDataType.MSI_DOUBLE: {
                        tmpRow.add(Double.parseDouble(oneline.get(ii)));
                        break;
                    }
                    // Date and string columns keep the raw text.
                    default: {
                        tmpRow.add(oneline.get(ii));
                    }
                }
            }
            rsNewTable.AddRow(tmpRow.toArray());
        }

        return rsNewTable;
    }
	//---------------------------------------------------------
	
}
