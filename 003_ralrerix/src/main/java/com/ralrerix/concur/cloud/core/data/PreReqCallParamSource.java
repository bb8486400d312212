package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Concrete instantiation of an {@link ICLRequestParamSource} object, which
 * obtains its parameter values by executing its associated prereq call.
 *
 */
public class PreReqCallParamSource
		implements ICLRequestParamSource {

	/**
	 * Object that implements fetching parameter values. Not null.
	 */
	private final ICLPreReqParamFetcher m_paramFetcher;

	/**
	 * True after calling {@link #close()}, false otherwise.
	 */
	private boolean m_isClosed = false;

	/**
	 * Creates a new object that uses in_paramFetcher to fetch parameter
	 * values.
	 * 
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 * 
	 * @param in_paramFetcher
	 *            final, not null, {@link ICLPreReqParamFetcher#getMaxValuesPerCall()}
	 *            must return >= 1
	 */
	public PreReqCallParamSource(ICLPreReqParamFetcher in_paramFetcher) {
		super();
		m_paramFetcher = Preconditions.checkNotNull(in_paramFetcher);
		// Checked once at construction; a fetcher whose limit changes later is not checked again.
		checkPreconditions();
	}

	/**
	 * Creates a new object that fetches parameter values by executing the
	 * pre-req call in_preReqCall.
	 * 
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 * 
	 * @param in_preReqCall
	 *            Prereq call to execute to fetch parameter values. Not null
	 * @param in_parentTable
	 *            Parent table of <b>in_preReqCall</b>. Not null
	 * @param in_parentApi
	 *            Parent api of <b>in_preReqCall</b>. Not null
	 * @throws ErrorException
	 *             If the info required to create a request source isn't
	 *             available. see
	 *             {@link CLDataRequestSourceFactory#create(MTableMetadata, CLCrudApi, com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint.ICLParameterSource)}
	 */
	public PreReqCallParamSource(CLEndpoint.CLPreReqCall in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi)
			throws ErrorException {
		// The null check covers only in_preReqCall; the other arguments are checked, if at all, by
		// PreReqCallParamFetcher.
		m_paramFetcher = new PreReqCallParamFetcher(
				Preconditions.checkNotNull(in_preReqCall),
				in_parentTable,
				in_parentApi);
		checkPreconditions();
	}

	/** See {@link AutoCloseable#close()} */
	@Override
	public void close() throws Exception {
		// Closing twice is harmless here, unlike the fetcher, which does not guard a second close.
		if (!m_isClosed) {
			/*
			 * We don't have any resources of our own; only the param fetcher
			 * needs closing.
			 */
			m_paramFetcher.close();
			m_isClosed = true;
		}
	}

	/**
	 * Collects up to {@link ICLPreReqParamFetcher#getMaxValuesPerCall()}
	 * parameter sets from {@link #m_paramFetcher}, skipping those rejected by
	 * {@link #checkRowMatchesPassdownValues(Map)}.
	 *
	 * @return Null if no parameter set was collected, otherwise an iterator
	 *         over the collected parameter sets.
	 */
	@Override
	public Iterator<Map<String, String>> getNextParamBatch() throws ErrorException {
		this.checkIfClosed();
		ICLPreReqParamFetcher paramFetcher = this.getParamFetcher();
		int maxValuesToReturn = paramFetcher.getMaxValuesPerCall();
		// Capacity equals the batch limit, which is at least 1 by checkPreconditions.
		ArrayList<Map<String, String>> resultList = new ArrayList<>(maxValuesToReturn);
		for (int i = 0; i < maxValuesToReturn; ++i) {
			boolean fetchNextFailed = false;
			boolean foundValidParamSet = false;
			while (!foundValidParamSet) {
				// A fresh map per attempt, because rejected or accepted sets must not share
				// storage with later ones.
				Map<String, String> paramSet = new HashMap<>();
				if (!paramFetcher.fetchNext(paramSet)) {
					fetchNextFailed = true;
					break;
				}
				assert paramSet.keySet().equals(paramFetcher.getReturnedParamKeys());
				// Rejected sets are not counted toward the limit, so one batch may drain many rows
				// before filling or running out.
				if (checkRowMatchesPassdownValues(paramSet)) {
					resultList.add(paramSet);
					foundValidParamSet = true;
				}
			}
			// Once the fetcher runs out, the rest of the batch is abandoned; a partial batch is
			// still returned.
			if (fetchNextFailed)
				break;
		}
		if (resultList.isEmpty()) {
			// Null, not an empty iterator, signals that no more batches exist.
			return null;
		}
		return resultList.iterator();
	}

	private void checkPreconditions() {
		Preconditions.checkArgument(m_paramFetcher.getMaxValuesPerCall() >= 1);
	}

	/**
	 * Throws an {@link IllegalStateException} if this instance is closed (if
	 * {@link #close()} has been called).
	 * 
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 * 
	 */
	protected void checkIfClosed() {
		if (m_isClosed) {
			throw new IllegalStateException("This object was closed.");
		}
	}

	/**
	 *
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 * 
	 * @return The value of {@link PreReqCallParamSource#m_paramFetcher}, set at
	 *         creation
	 */
	protected ICLPreReqParamFetcher getParamFetcher() {
		return m_paramFetcher;
	}

	/**
	 * Allows subclasses to override this method to make sure the values passed
	 * down from a prereq call's data manager or enumerated table match the
	 * request parameters that will be sent to the service.
	 * 
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 * 
	 * @param in_paramSet
	 *            Param key/value sets, not null
	 * @return True if in_paramSet is valid to be used to fetch params,
	 *         otherwise false
	 */
	protected boolean checkRowMatchesPassdownValues(Map<String, String> in_paramSet) {
		// Accepts every set; subclasses narrow this to filter rows.
		return true;
	}
}
