package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Verify;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Map;
import java.util.Set;

/**
 * A table builder for row-based (e.g. non-collection) tables that uses pushdown
 * (including the special case of pushdown via item endpoints). Passes down
 * filters into the request when the main (list) endpoint is used.
 */
public abstract class AbstractBaseTableBuilder<T> extends BaseTableBuilder {

	/** The filter object passed into this table down from the chain above. */
	protected final T m_passedDownFilters;
	
	/**
	 * Whether we will use the item endpoint for building this table, or the
	 * main (list) endpoint if not; checked during
	 * {@code getTemplateDataRequest} by calling {@code usingListEndpoint}. 
	 */
	protected boolean m_usingItemEndpoint;
	
	/**
	 * Common base constructor for storing metadata, warning listener etc.
	 *
	 * @param in_metadata the metadata for the table
	 * @param in_warningListener the warning listener
	 * @param in_passedDownFilters the filter passed into this table
	 */
	public AbstractBaseTableBuilder(MTableMetadata in_metadata,
	                     IWarningListener in_warningListener, T in_passedDownFilters) {
		// The super constructor runs first, so getMetadata() is ready for the two abstract hooks
		// below.
		super(in_metadata, in_warningListener);
		
		// Subclass hooks run here, inside this constructor, before subclass fields are set; they
		// must not rely on subclass state.
		m_passedDownFilters = verifyPassedDownFilters(in_passedDownFilters);
		
		// Decided once at construction; usingListEndpoint and getTemplateDataRequest read this
		// value later.
		m_usingItemEndpoint = canUseItemEndpoint();
	}
	
	/**
	 * Checks whether to use the main (list) endpoint, which means negating the value
	 * in {@code m_usingItemEndpoint}.
	 */
	@Override
	protected boolean usingListEndpoint() {
		// Overrides the base default, so BaseTableBuilder.build picks its branch from
		// canUseItemEndpoint.
		return !m_usingItemEndpoint;
	}
	
	

	/**
	 * A basic request builder implementation that may be used as the base of and
	 * customized for most table implementation.
	 * @param in_neededColumns the needed column indices for this table
	 * @param in_neededVirtualTables the needed virtual table identifiers for this table
	 * @return the template data request builder
	 * @throws ErrorException passed down
	 */
	@Override
	protected CLDataRequestBuilder getTemplateDataRequest(Set<Integer> in_neededColumns,
                                                          Map<CLIdentifier,Set<Integer>> in_neededVirtualTables) throws ErrorException {
		// Throws VerifyException if an override returns null, since filters must be added to a
		// real builder.
		CLDataRequestBuilder result = Verify.verifyNotNull(super.getTemplateDataRequest(in_neededColumns, in_neededVirtualTables));
		if (usingListEndpoint()) {
			// Item endpoint requests are keyed on a primary key, so filters are never passed down
			// for them.
			passdownFilters(result);
		}
		
		return result;
	}

	/**
	 * Implement to pass down filters into the request; called only if
	 * using the main (list) endpoint.
	 *
	 * @param in_result the data request to potentially modify with filters
	 * @throws ErrorException if passing down the filter(s) fails
	 */
	protected abstract void passdownFilters(CLDataRequestBuilder in_result) throws ErrorException;



	/**
	 * Implement to verify the passed down filter, throwing an exception if it cannot be used.
	 * @param in_passedDownFilters the passed down filter object
	 * @return the passed down filter object if appropriate for this table, to be stored
	 */
	protected abstract T verifyPassedDownFilters(T in_passedDownFilters);
	
	
	/**
	 * Checks whether the implementation wishes to use the item endpoint.
	 */
	protected abstract boolean canUseItemEndpoint();

}
