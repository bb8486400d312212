package com.ralrerix.googlebigquery.googlebigquery.client;

import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.GetQueryResultsResponse;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.Job;

/**
 * A query job that BQClient ran or prepared, and the first page of its results (null for a job
 * that was only prepared).
 */
public class BQQueryInfo
{
    /**
     * Neither reference is copied or checked; the job and response are kept exactly as passed.
     */
    private final Job m_executedJob;

    /**
     * Null for a job that was only prepared, so callers check it before reading rows.
     */
    private final GetQueryResultsResponse m_queryResultsResponse;

    public BQQueryInfo(Job executedJob, GetQueryResultsResponse queryResultsResponse)
    {
        m_executedJob = executedJob;
        m_queryResultsResponse = queryResultsResponse;
    }

    public Job getExecutedJob()
    {
        return m_executedJob;
    }

    public GetQueryResultsResponse getQueryResultsResponse()
    {
        return m_queryResultsResponse;
    }
}
