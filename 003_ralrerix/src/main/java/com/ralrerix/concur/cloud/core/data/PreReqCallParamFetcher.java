package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.json.JsonPreReqCallUnmarshaller;
import com.ralrerix.concur.cloud.core.data.xml.XMLPreReqCallUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.passdown.PreReqParameterInfo;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ICLPreReqParamFetcher implementation that executes a prereq call to fetch
 * parameter values for a request table. Sets of parameter values that were
 * already returned are skipped.
 *
 */
public class PreReqCallParamFetcher implements ICLPreReqParamFetcher {

	/**
	 * Maximum number of value sets to fetch in each call to this object.
	 * Example:
	 * <ul>
	 * <li>Prereq passes param1 and param2
	 * <li>param1supports no more than 50 values passed at a time.
	 * <li>param2 supports no more than 10 values passed at a time.
	 * </ul>
	 * In this case we should only get 10 values of each param because
	 * {@code m_maxValuesPerCall = Math.min(50, 10)}
	 */
	private final int m_maxValuesPerCall;

	/**
	 * Keys for the parameters whose values this object fetches.
	 */
	private final Set<String> m_returnedParamKeys;

	/**
	 * Object that fetches the unmarshalled rows of the prereq call.
	 */
	private final ICLDataFetcher<Map<String, String>> m_dataFetcher;

	/**
	 * True after calling {@link #close()}, false otherwise.
	 */
	private boolean m_isClosed = false;

	/**
	 * Holds Param Key/Value sets that have been seen. Filled in
	 * {@link #fetchNext(Map)}
	 */
	private final Set<Map<String, String>> m_seenParamSets = new HashSet<>();

	/**
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 *
	 * @param in_dataFetcher
	 *            final, not null. See {@link #m_dataFetcher}
	 * @param in_returnedParamKeys
	 *            final, not null, >= 1
	 * @param in_maxValuesPerCall
	 *            final, >= 1. See {@link #m_maxValuesPerCall}
	 */
	public PreReqCallParamFetcher(ICLDataFetcher<Map<String, String>> in_dataFetcher,
			Set<String> in_returnedParamKeys, int in_maxValuesPerCall) {
		super();
		m_dataFetcher = Preconditions.checkNotNull(in_dataFetcher);
		// Copied into an immutable set so later changes to the caller's set cannot alter the keys
		// that fetchNext's assertion and getReturnedParamKeys report.
		m_returnedParamKeys = ImmutableSet.copyOf(in_returnedParamKeys);
		// Checked after the copy, so a null key set fails in the copy before the range check runs;
		// a value of 0 would make every batch in PreReqCallParamSource empty.
		Preconditions.checkArgument(in_maxValuesPerCall >= 1);
		m_maxValuesPerCall = in_maxValuesPerCall;
	}

	/**
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 *
	 * @param in_preReqCall
	 *            final, not null
	 * @param in_parentTable
	 *            final, not null
	 * @param in_parentApi
	 *            final, not null and parent of in_preReqCall
	 * @throws ErrorException
	 *             if the info required to create a request source isn't
	 *             available. see
	 *             {@link CLDataRequestSourceFactory#create(MTableMetadata, CLCrudApi, com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint.ICLParameterSource)}
	 */
	PreReqCallParamFetcher(CLEndpoint.CLPreReqCall in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi)
			throws ErrorException {
		// The limit comes only from the top-level call's own keys, while the returned keys also
		// include those of every sub-prereq call. With keys allowing 50 and 10 values, the limit
		// is 10.
		this(createDataFetcher(in_preReqCall, in_parentTable, in_parentApi),
				createReturnedParamKeys(in_preReqCall),
				computeMaxValuesPerCall(in_preReqCall.getSvcReqParamKeys()));
	}
	
	public PreReqCallParamFetcher(PreReqParameterInfo in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi)
			throws ErrorException {
		// Same as the other constructor, but the request source is built from the whole
		// PreReqParameterInfo while the unmarshaller, keys and limit come from its m_thisEndpoint.
		this(createDataFetcher(in_preReqCall, in_parentTable, in_parentApi),
				createReturnedParamKeys(in_preReqCall.m_thisEndpoint),
				computeMaxValuesPerCall(in_preReqCall.m_thisEndpoint.getSvcReqParamKeys()));
	}

	@Override
	public int getMaxValuesPerCall() {
		return m_maxValuesPerCall;
	}

	@Override
	public Set<String> getReturnedParamKeys() {
		return m_returnedParamKeys;
	}

	@Override
	public boolean fetchNext(Map<String, String> out_paramValues) throws ErrorException {
		this.checkIfClosed();
		boolean success = false;
		// One map is reused across iterations; a row that was already seen is not cleared, so the
		// next row's values overwrite it key by key. This relies on every row filling the same key
		// set, as the assertion below expects.
		final Map<String, String> tempMap = new HashMap<>();
		do {
			final Map<String, String> next = m_dataFetcher.getNext();
			if (null == next) {
				break;
			} else {
				tempMap.putAll(next);
				// Merges the parameters used for the last request into the row, so a set is
				// identified by both the returned values and the inputs that produced them.
				m_dataFetcher.getLastParameters(tempMap);
				assert tempMap.keySet().equals(this.getReturnedParamKeys());
				// The set keeps tempMap itself, so tempMap must not change after it is added; the
				// caller receives a copy through putAll instead of this instance.
				success = m_seenParamSets.add(tempMap);
			}
		} while (!success);
		// On exhaustion out_paramValues is left untouched, even if rows were read and skipped as
		// duplicates.
		if (success) {
			out_paramValues.putAll(tempMap);
		}
		return success;
	}

	/**
	 * Recursively traverse in_preReqCall and all it's sub-prereq calls adding
	 * the parameterKeyName value to in_keyNames.
	 *
	 * <ul>
	 * <li>Time Complexity: O(<b>pq</b>)
	 * <ul>
	 * <li><b>P</b> is the number of parameters in your prereq calls (counting
	 * sub-prereq calls).
	 * <li><b>Q</b> is the depth of your prereq calls (counting subprereq calls)
	 * </ul>
	 * <li>Space Complexity: O(1)
	 * </ul>
	 *
	 * @param in_keyNames
	 *            [in/out] final not null
	 * @param in_preReqCall
	 *            <ul>
	 *            <li>final
	 *            <li>not null
	 */
	private static void addParamKeys(ImmutableSet.Builder<String> in_keyNames,
			CLEndpoint.CLPreReqCall in_preReqCall) {

		// Keys are added in order, top call first; the builder drops duplicate names, so a key
		// repeated in a sub-prereq call appears once.
		for (final CLEndpoint.CLPreReqCall.CLParameterKey paramKey : in_preReqCall.getSvcReqParamKeys()) {
			in_keyNames.add(paramKey.getKeyName());
		}
		if (null != in_preReqCall.getSubPreReqCall()) {
			addParamKeys(in_keyNames, in_preReqCall.getSubPreReqCall());
		}
	}

	/**
	 * Throws {@link IllegalStateException} if {@link #m_isClosed} is true.
	 *
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 */
	private void checkIfClosed() {
		if (m_isClosed) {
			throw new IllegalStateException("This object was closed.");
		}
	}

	/** See {@link AutoCloseable#close()} */
	@Override
	public void close() throws Exception {
		/*
		 * We don't have any resources of our own; only the data fetcher needs
		 * closing.
		 */
		m_dataFetcher.close();
		// Set only after the fetcher closes; if m_dataFetcher.close() throws, this object stays
		// open. Closing twice closes the data fetcher twice.
		m_isClosed = true;
	}

	/**
	 *
	 * <ul>
	 * <li>Time Complexity: O(n), where n is the size of in_svcReqParamKeys
	 * <li>Space Complexity: O(1)
	 * </ul>
	 *
	 * @param in_svcReqParamKeys
	 *            final not empty not null
	 * @return Minimum maxValuesPerCall() of the values of in_svcReqParamKeys.
	 * @throws IllegalArgumentException
	 *             if in_svcReqParamKeys is empty.
	 */
	private static int computeMaxValuesPerCall(List<CLEndpoint.CLPreReqCall.CLParameterKey> in_svcReqParamKeys) {
		if (in_svcReqParamKeys.isEmpty()) {
			throw new IllegalArgumentException("Must have at least 1 paramKey.");
		}
		// The first key's limit is taken without the positive-value assertion applied to the
		// others.
		int maxValuesPerCall = in_svcReqParamKeys.get(0).getMaxValuesPerCall();
		for (int i = 1; i < in_svcReqParamKeys.size(); ++i) {
			CLEndpoint.CLPreReqCall.CLParameterKey paramKey = in_svcReqParamKeys.get(i);
			assert paramKey.getMaxValuesPerCall() > 0;
			// Example: limits 50, 10 and 25 give 10, so one batch never exceeds what any single
			// parameter accepts.
			maxValuesPerCall = Math.min(maxValuesPerCall, paramKey.getMaxValuesPerCall());
		}
		return maxValuesPerCall;
	}

	/**
	 * Creates an {@link ICLDataFetcher} that gets it's data from in_preReqCall.
	 *
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 *
	 * @param in_preReqCall
	 *            final, not null
	 * @param in_parentTable
	 *            final, not null
	 * @param in_parentApi
	 *            final, not null, parent of in_preReqCall
	 * @return See {@link ICLDataFetcher}. Not null. Logs to the log of the
	 *         connection context of <b>in_parentTable</b>.
	 * @throws ErrorException
	 *             if the info required to create a request source isn't
	 *             available. see
	 *             {@link CLDataRequestSourceFactory#create(MTableMetadata, CLCrudApi, com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint.ICLParameterSource)}
	 * 
	 */
	private static ICLDataFetcher<Map<String, String>> createDataFetcher(
			CLEndpoint.CLPreReqCall in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi) throws ErrorException {
		return new CLDataFetcher<>(createDataManager(in_preReqCall, in_parentTable, in_parentApi),
				createDataReqSource(in_preReqCall, in_parentTable, in_parentApi),
				in_parentTable.getConnContext().getLog());
	}

	private static ICLDataFetcher<Map<String, String>> createDataFetcher(
			PreReqParameterInfo in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi) throws ErrorException {
		// The data manager uses only m_thisEndpoint, but the request source receives the full
		// PreReqParameterInfo.
		return new CLDataFetcher<>(createDataManager(in_preReqCall.m_thisEndpoint, in_parentTable, in_parentApi),
				createDataReqSource(in_preReqCall, in_parentTable, in_parentApi),
				in_parentTable.getConnContext().getLog());
	}

	/**
	 * Creates an {@link ICLDataManager} that unmarshals the data from
	 * in_preReqCall and returns a {@link Iterator} as the data wrapper.
	 * 
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 * 
	 * @param in_preReqCall
	 *            final, not null
	 * @param in_parentTable
	 *            final, not null
	 * @param in_parentApi
	 *            final, not null, parent of in_preReqCall
	 * @return Not null. Uses the connection context of <b>in_parentTable</b>.
	 */
	private static ICLDataManager<Iterator<Map<String, String>>> createDataManager(
			CLEndpoint.CLPreReqCall in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi) throws ErrorException {
		ICLDataUnmarshaller<Iterator<Map<String, String>>> marshaller = createMarshaller(in_preReqCall,
				in_parentTable, in_parentApi);
		return new PreReqCallDataManager(marshaller, in_parentTable.getConnContext());
	}

	/**
	 * Creates and returns an {@link ICLDataUnmarshaller} that parses data that
	 * is in the format accepted by the parent API. For example if the parent
	 * API accepts JSON, then we will return an {@link ICLDataUnmarshaller}
	 * that can parse JSON.
	 * 
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 * 
	 * @param in_preReqCall
	 *            final, not null
	 * @param in_parentTable
	 *            final, not null
	 * @param in_parentApi
	 *            final, not null, parent of in_preReqCall
	 * @return Not null
	 * @throws RuntimeException
	 *             if the accept type of in_parentApi is neither JSON nor XML
	 */
	private static ICLDataUnmarshaller<Iterator<Map<String, String>>> createMarshaller(
			CLEndpoint.CLPreReqCall in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi) {

		// The parent API's accept type, not any setting on the prereq call, picks the parser, so
		// the prereq response must use the parent's format.
		switch (in_parentApi.getAcceptType()) {
		case JSON:
			return new JsonPreReqCallUnmarshaller(in_preReqCall);
		case XML:
			return new XMLPreReqCallUnmarshaller(in_preReqCall);
		default:
			// Any accept type other than JSON or XML fails here at construction rather than when
			// data is read.
			throw new RuntimeException("Unhandled value in case statement: " + in_parentApi.getAcceptType());

		}
	}

	/**
	 * Builds an {@link ICLDataRequestSource} for in_preReqCall from the
	 * connection info of in_parentTable and in_parentApi.
	 * 
	 * <ul>
	 * <li>Time Complexity: O(1)
	 * <li>Space Complexity: O(1)
	 * </ul>
	 * 
	 * @param in_preReqCall
	 *            final, not null
	 * @param in_parentTable
	 *            final, not null
	 * @param in_parentApi
	 *            final, not null, parent API of in_preReqCall
	 * @return See {@link CLDataRequestSourceFactory}
	 * @throws ErrorException
	 *             if the info required to create a request source isn't
	 *             available. see
	 *             {@link CLDataRequestSourceFactory#create(MTableMetadata, CLCrudApi, com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint.ICLParameterSource)}
	 */
	private static ICLDataRequestSource createDataReqSource(
			CLEndpoint.CLPreReqCall in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi) throws ErrorException {
		return CLDataRequestSourceFactory.create(in_parentTable, in_parentApi, in_preReqCall);
	}

	private static ICLDataRequestSource createDataReqSource(
			PreReqParameterInfo in_preReqCall,
			MTableMetadata in_parentTable,
			CLCrudApi in_parentApi) throws ErrorException {
		return CLDataRequestSourceFactory.create(in_parentTable, in_parentApi, in_preReqCall);
	}

	/**
	 * Creates and returns an immutable set that contains the parameter keys for
	 * in_preReqCall and all of it's sub-prereq calls.
	 * 
	 * <ul>
	 * <li>Time Complexity: O(<b>pq</b>)
	 * <ul>
	 * <li><b>P</b> is the number of parameters in your prereq calls (counting
	 * sub-prereq calls).
	 * <li><b>Q</b> is the depth of your prereq calls (counting subprereq calls)
	 * </ul>
	 * <li>Space Complexity: O(<b>p</b>)
	 * </ul>
	 * 
	 * @param in_preReqCall
	 *            final, not null
	 * @return not null
	 */
	private static Set<String> createReturnedParamKeys(CLEndpoint.CLPreReqCall in_preReqCall) {
		// An immutable builder keeps first-seen order and removes duplicates, so the key set can
		// be shared without copying.
		ImmutableSet.Builder<String> builder = ImmutableSet.builder();
		addParamKeys(builder, in_preReqCall);
		return builder.build();
	}
}
