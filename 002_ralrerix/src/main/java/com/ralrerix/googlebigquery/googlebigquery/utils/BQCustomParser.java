package com.ralrerix.googlebigquery.googlebigquery.utils;

import com.ralrerix.googlebigquery.googlebigquery.dataengine.BQBufferManager;
import com.ralrerix.googlebigquery.shaded.google.api.client.json.CustomizeJsonParser;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.GetQueryResultsResponse;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

/**
 * JSON parser hook that starts fetching the next result page as soon as the "rows" field of a page
 * is reached, instead of after the whole page has been parsed.
 */
public class BQCustomParser extends CustomizeJsonParser {

	private BQBufferManager m_bufferManager;

	private ErrorException m_exception;

	public BQCustomParser(BQBufferManager bqBufferManager) {
		m_bufferManager = bqBufferManager;
	}

    /**
     * Stop the jsonParser from parsing at a specific word.
     *
     * @param root
     *            Object to keep track of the getQueryResultsResponse
     * @param tag
     *            The tag to stop parsing from
     * @return false if not stopping at this word, true otherwise
     */
	@Override
	public boolean stopAt(Object root, String tag) {
        if (tag.equalsIgnoreCase("rows")) {
        	assert root instanceof GetQueryResultsResponse;
            // A missing page token means this is the last page, so the buffer manager is told to
            // stop.
            if (null == ((GetQueryResultsResponse) root).getPageToken()) {
				m_bufferManager.stop();
            } else {
                try {
                	m_bufferManager.startFetchingAPageWithToken(((GetQueryResultsResponse) root).getPageToken());
                } catch (ErrorException e) {
                	// An exception cannot be thrown from stopAt, so it is kept for the caller to
                	// check with getException after parsing.
                	m_exception = e;
                }
            }
        }
        // Parsing always continues; this hook only triggers the prefetch.
        return false;
    }

	public ErrorException getException() {
		return m_exception;
	}
}
