/*
 * Lists Google Analytics management entries (accounts, web properties or profiles) as a table of
 * string columns. InitAccess, called from the base constructor, picks the level from the IDs the
 * parameters carry and prepares the list request and the header names. Fetch then runs that cached
 * request, retrying through the base error handler, and copies each returned item's fields into a
 * row in header order. Repeated Fetch calls with a positive size page forward, because each call
 * advances the shared start index by the number of items it received.
 */
package com.ralrerix.database.cloud.GAnalytics;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.json.GenericJson;
import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.Accounts;
import com.google.api.services.analytics.model.Profiles;
import com.google.api.services.analytics.model.Webproperties;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GAnalyticsCatalog extends GAnalyticsAccess {
    /**
     * Chosen once in InitAccess; Fetch uses it to cast both the request and the response.
     */
    private enum CatalogType {
        CatalogAccounts,
        CatalogWebProperties,
        CatalogProfiles
    }
    private static Log sCurrentClassLog = LogFactory.getLog(GAnalyticsCatalog.class);

    private CatalogType mCatalogType;
    /**
     * The 1-based start index for the next page; FillResultTable adds each page's item count to
     * it.
     */
    private int mCurrentIndex = 1;
    /**
     * The list request built in InitAccess and reused by every Fetch call.
     */
    private AbstractGoogleClientRequest<?> mCacheLastQueryObject;
    /**
     * Column names in output order; each name is also the JSON key read from every item.
     */
    private String[] mCatalogHeaders;

    public GAnalyticsCatalog(GoogleCredential credential, String parameters, GAnalyticsConnection.ProxyInfo proxyInfo) {
        super(credential, parameters, proxyInfo);
    }

    @Override
    public GAnalyticsResultSet Fetch(int maxRecords) throws IOException {
        sCurrentClassLog.trace(" >>>>>> begin fetching process");
        // Example: with a size of 100 and full responses, successive calls ask from index 1, then
        // 101, then 201. A size of 0 or less reuses the request with whatever index and limit it
        // last had.
        if (maxRecords > 0) {
            if (mCatalogType == CatalogType.CatalogAccounts) {
                ((Analytics.Management.Accounts.List) mCacheLastQueryObject).setStartIndex(mCurrentIndex);
                ((Analytics.Management.Accounts.List) mCacheLastQueryObject).setMaxResults(maxRecords);
            } else if(mCatalogType == CatalogType.CatalogWebProperties) {
                ((Analytics.Management.Webproperties.List) mCacheLastQueryObject).setStartIndex(mCurrentIndex);
                ((Analytics.Management.Webproperties.List) mCacheLastQueryObject).setMaxResults(maxRecords);
            } else if(mCatalogType == CatalogType.CatalogProfiles) {
                ((Analytics.Management.Profiles.List) mCacheLastQueryObject).setStartIndex(mCurrentIndex);
                ((Analytics.Management.Profiles.List) mCacheLastQueryObject).setMaxResults(maxRecords);
            }
        }
        Object queryResult = ExecuteQuery(mCacheLastQueryObject);
        sCurrentClassLog.trace(" <<<<<< end fetching process");
        GAnalyticsResultSet result = new GAnalyticsResultSet();
        if (queryResult != null) {
            // GenericJson responses are maps, so an empty one carries no items, and the result
            // then has no columns either.
            if (((AbstractMap<?, ?>) queryResult).isEmpty()) return result; // empty response

            // Assign the catalog headers as string columns
            for(String elem : mCatalogHeaders) {
                result.AddColumn(elem, 9);
            }

            // Each branch casts to the response type that matches the request chosen in
            // InitAccess.
            if (mCatalogType == CatalogType.CatalogAccounts) return FillResultTable(result, ((Accounts)queryResult).getItems());
            if (mCatalogType == CatalogType.CatalogWebProperties) return FillResultTable(result, ((Webproperties)queryResult).getItems());
            if (mCatalogType == CatalogType.CatalogProfiles) return FillResultTable(result, ((Profiles)queryResult).getItems());
        }
        return result;
    }

    @Override
    protected void InitAccess(Map<String, String> parametersMap) {
        // A web property ID takes precedence even when an account ID is also present; the profiles
        // query reads the account ID from the map as well.
        if (parametersMap.containsKey(ParametersList.sWebPropertyID)) {
            mCatalogType = CatalogType.CatalogProfiles;
            InitProfilesQuery(parametersMap);
        }
        else if (parametersMap.containsKey(ParametersList.sAccountID)) {
            mCatalogType = CatalogType.CatalogWebProperties;
            InitWebPropertiesQuery(parametersMap);
        }
        else { // assume get accounts information as default
            mCatalogType = CatalogType.CatalogAccounts;
            InitAccountsQuery(parametersMap);
        }
    }

    // Header: id | name | selfLink | created | updated | childLink
    private void InitAccountsQuery(Map<String, String> parametersMap) {
        sCurrentClassLog.trace(" >>>>>> init account's query");

        try {
            if (parametersMap.containsKey(ParametersList.sStartIndex)) {
                // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal. A malformed
                // value throws NumberFormatException, which the IOException handler here does not
                // catch.
                mAnalytics.management().accounts().list().setStartIndex(Integer.decode(parametersMap.get(ParametersList.sStartIndex).trim()));
            }
            if (parametersMap.containsKey(ParametersList.sMaxRecords)) {
                mAnalytics.management().accounts().list().setMaxResults(Integer.decode(parametersMap.get(ParametersList.sMaxRecords).trim()));
            } else {
                mAnalytics.management().accounts().list().setMaxResults(GAnalyticsConfig.sMaxItemsInOneRequest);
            }

            // ===== column IDs for accounts information retrieve
            boolean specifyColumns = false;
            if (parametersMap.containsKey(ParametersList.sFields)) {
                mAnalytics.management().accounts().list().setFields(parametersMap.get(ParametersList.sFields).trim());
                specifyColumns = true;
            }

            boolean needDefaultHeaders = true;
            if (specifyColumns) {
                // The fields value, split on commas, becomes the header list; a value with no
                // commas gives a one-element array.
                String temp = parametersMap.get(ParametersList.sFields).trim();
                String[] splitedStrings = temp.split(",");
                if(splitedStrings != null && splitedStrings.length != 0) {
                    needDefaultHeaders = false;
                    mCatalogHeaders = splitedStrings;
                }
            }

            if(needDefaultHeaders) {
                mCatalogHeaders = new String[]{"id", "name", "selfLink", "created", "updated", "childLink"};
            }

            // The request kept here is the one Fetch executes and pages through.
            mCacheLastQueryObject = mAnalytics.management().accounts().list();
        } catch (IOException e) {
            sCurrentClassLog.error(e);
            // list() can throw IOException; it is rethrown unchecked, so the constructor fails
            // with it.
            throw new RuntimeException("Failed to fetch accounts information." + e);
        }
        sCurrentClassLog.trace(" <<<<<< finish initializing account's query");
    }

    // Header: id | name | selfLink | accountId | internalWebPropertyId | websiteUrl | created | updated | parentLink | childLink
    private void InitWebPropertiesQuery(Map<String, String> parametersMap) {
        sCurrentClassLog.trace(" >>>>>> init web property query");
        try {
            // InitAccess only routes here when the account ID key is present.
            String ACNT_ID = parametersMap.get(ParametersList.sAccountID);
            if (parametersMap.containsKey(ParametersList.sMaxRecords)) {
                // Values are decoded untrimmed here, so any surrounding space makes Integer.decode
                // throw NumberFormatException.
                mAnalytics.management().webproperties().list(ACNT_ID).setMaxResults(Integer.decode(parametersMap.get(ParametersList.sMaxRecords)));
            } else {
                mAnalytics.management().webproperties().list(ACNT_ID).setMaxResults(GAnalyticsConfig.sMaxItemsInOneRequest);
            }

            if (parametersMap.containsKey(ParametersList.sStartIndex)) {
                mAnalytics.management().webproperties().list(ACNT_ID).setStartIndex(Integer.decode(parametersMap.get(ParametersList.sStartIndex)));
            }

            // ===== column IDs for web properties information retrieve
            boolean specifyColumns = false;
            if (parametersMap.containsKey(ParametersList.sFields)) {
                mAnalytics.management().webproperties().list(ACNT_ID).setFields(parametersMap.get(ParametersList.sFields).trim());
                specifyColumns = true;
            }
            boolean needDefaultHeaders = true;
            if (specifyColumns) {
                String temp = parametersMap.get(ParametersList.sFields).trim();
                // Same header rule as for accounts: the comma-split fields become both column
                // names and JSON keys.
                String[] splitedStrings = temp.split(",");
                if(splitedStrings != null && splitedStrings.length != 0) {
                    needDefaultHeaders = false;
                    mCatalogHeaders = splitedStrings;
                }
            }
            if(needDefaultHeaders) {
                mCatalogHeaders = new String[]{"id", "name", "selfLink", "accountId", "internalWebPropertyId", "websiteUrl", "created", "updated", "parentLink", "childLink"};
            }

            mCacheLastQueryObject = mAnalytics.management().webproperties().list(ACNT_ID);
        } catch (IOException e) {
            sCurrentClassLog.error(e);
            throw new RuntimeException("Failed to fetch web properties information." + e);
        }
        sCurrentClassLog.trace(" <<<<<< finish web property query");
    }

    //Header: id | name | webPropertyId | excludeQueryParameters | siteSearchQueryParameters | siteSearchCategoryParameters | currency | timezone | created | updated | parentLink | childLink | websiteUrl
    private void InitProfilesQuery(Map<String, String> parametersMap) {
        sCurrentClassLog.trace(" >>>>>> init profile's query");

        try {
            // May be null when only a web property ID was given, since InitAccess checks just that
            // key before routing here.
            String ACNT_ID = parametersMap.get(ParametersList.sAccountID);
            String WEBP_ID = parametersMap.get(ParametersList.sWebPropertyID);
            if (parametersMap.containsKey(ParametersList.sMaxRecords)) {
                mAnalytics.management().profiles().list(ACNT_ID, WEBP_ID).setMaxResults(Integer.decode(parametersMap.get(ParametersList.sMaxRecords)));
            } else {
                mAnalytics.management().profiles().list(ACNT_ID, WEBP_ID).setMaxResults(GAnalyticsConfig.sMaxItemsInOneRequest);
            }

            if (parametersMap.containsKey(ParametersList.sStartIndex)) {
                mAnalytics.management().profiles().list(ACNT_ID, WEBP_ID).setStartIndex(Integer.decode(parametersMap.get(ParametersList.sStartIndex)));
            }

            // ===== column IDs for profiles information retrieve
            boolean specifyColumns = false;
            if (parametersMap.containsKey(ParametersList.sFields)) {
                mAnalytics.management().profiles().list(ACNT_ID, WEBP_ID).setFields(parametersMap.get(ParametersList.sFields).trim());
                specifyColumns = true;
            }

            boolean needDefaultHeaders = true;
            if (specifyColumns) {
                String temp = parametersMap.get(ParametersList.sFields).trim();
                String[] splitedStrings = temp.split(",");
                if(splitedStrings != null && splitedStrings.length != 0) {
                    needDefaultHeaders = false;
                    mCatalogHeaders = splitedStrings;
                }
            }

            if(needDefaultHeaders) {
                mCatalogHeaders = new String[]{"id", "name", "webPropertyId", "excludeQueryParameters", "siteSearchQueryParameters", "siteSearchCategoryParameters", "currency", "timezone", "created", "updated", "parentLink", "childLink", "websiteUrl"};
            }

            mCacheLastQueryObject = mAnalytics.management().profiles().list(ACNT_ID, WEBP_ID);
        } catch (IOException e) {
            sCurrentClassLog.error(e);
            throw new RuntimeException("Failed to fetch profiles information." + e);
        }

        sCurrentClassLog.trace(" <<<<<< finish profile's query");
    }

    /**
     * Tries the request up to sRetryTimes times. A JSON error goes to the base handler: if the
     * handler returns (after a refreshed token on 401, or on 408), the loop tries again; if it
     * throws, that IOException leaves this method. Other IOExceptions propagate at once. After the
     * final attempt fails, a RuntimeException is thrown.
     */
    private Object ExecuteQuery(AbstractGoogleClientRequest<?> queryObject) throws IOException {
        mCacheLastQueryObject = queryObject;

        for (int index = 1; index <= GAnalyticsConfig.sRetryTimes; ++index) {
            try {
                return queryObject.execute();
            } catch (GoogleJsonResponseException e) {
                HandleGoogleJsonResponseException(e);
            }
        }
        sCurrentClassLog.error("query is failed after trying " + Integer.toString(GAnalyticsConfig.sRetryTimes) + " times.");
        throw new RuntimeException("Failed to fetch data from Google Analytics!");
    }

    private GAnalyticsResultSet FillResultTable(GAnalyticsResultSet gaDataResultSet, List<?> items) {
        // Null items leave the result with its headers but no rows.
        if (items == null || gaDataResultSet == null) return gaDataResultSet;

        // Advanced before copying so the next Fetch page starts after these items; for example,
        // starting from 1 with 50 items, the next start is 51.
        mCurrentIndex += items.size();
        String[] requiredHeaders = gaDataResultSet.GetColumnsName();
        for (Object rowElem : items) {
            List<Object> rowData = new ArrayList<Object>();

            for (String columnHeader : requiredHeaders) {
                // Each header is looked up as a key in the item. Missing keys give null and
                // non-string values become their toString form, so every row has exactly one entry
                // per header.
                Object colData = ((GenericJson) rowElem).get(columnHeader);
                if (colData instanceof String) rowData.add(colData);
                else rowData.add(colData == null ? null : colData.toString());
            }
            gaDataResultSet.AddRow(rowData.toArray());
        }
        return gaDataResultSet;
    }
}
