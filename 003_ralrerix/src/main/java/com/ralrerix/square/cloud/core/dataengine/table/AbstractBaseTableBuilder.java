package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Verify;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Map;
import java.util.Set;

/**
 * Classes that extend this class are those tables that can use the
 * get-item endpoint or the get-list endpoint to fetch data, with the
 * preference being to use the get-item endpoint.
 *
 * @param <T>
 *            Download filter of the connection
 * 
 */
public abstract class AbstractBaseTableBuilder<T> extends BaseTableBuilder
{
    /**
     * The filters that were passed down to this specific table. This could come from the
     * connection level, a parent table, or both.
     */
    protected final T m_passedDownFilters;

    /**
     * Whether the table should use the get-item endpoint instead of the get-list endpoint. If the
     * table builder's metadata does not support using the get-item endpoint, then this field is
     * set to false.
     */
    protected boolean m_usingItemEndpoint;

    /**
     * Constructor for the AbstractBaseTableBuilder class. This checks whether the table builder's
     * metadata supports using the get-item endpoint with the passed down filters.
     * 
     * @param metadata
     *            Table's metadata
     * @param warningListener
     *            Warning listener for this table builder
     * @param passedDownFilters
     *            Filters that are handled by the connection's download filter handler, or filters
     *            that were passed down from a parent table
     */
    public AbstractBaseTableBuilder(MTableMetadata metadata, IWarningListener warningListener,
        T passedDownFilters)
    {
        // The superclass constructor runs before m_passedDownFilters is set, so any overridable
        // method it calls sees a null filter here.
        super(metadata, warningListener);
        // Filters are verified before canUseItemEndpoint runs, because that decision depends on
        // them; swapping these lines would let the check read a null field.
        m_passedDownFilters = verifyPassedDownFilters(passedDownFilters);

        // Set whether you can use the get-item endpoint with the passed down filters.
        m_usingItemEndpoint = canUseItemEndpoint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean usingListEndpoint()
    {
        // Use the list endpoint if and only if the item endpoint cannot be used.
        return !m_usingItemEndpoint;
    }

    /**
     * {@inheritDoc}
     * 
     * Calls passdownFilters() as necessary. If using the get-item endpoint, the CLDataRequestBuilder
     * will already have the correct filters passed down and applied automatically based on the
     * metadata.
     */
    @Override
    protected CLDataRequestBuilder getTemplateDataRequest(
        Set<Integer> columnsToPass,
        Map<CLIdentifier, Set<Integer>> columnsToPassIntoVts)
        throws ErrorException
    {
        // Returning null would break the passdown step below, so it is rejected early with a
        // VerifyException.
        CLDataRequestBuilder builder = Verify.verifyNotNull(
            super.getTemplateDataRequest(columnsToPass, columnsToPassIntoVts));
        // On the item endpoint the path parameters already select the rows, so adding list filters
        // as well would be redundant.
        if (usingListEndpoint())
        {
            // Only need to passdown filters if you are NOT using the get-item endpoint.
            passdownFilters(builder);
        }
        return builder;
    }

    /**
     * Pass down filters from the connection's level to this table.
     * 
     * @param builder
     *            This table's data request builder
     * @throws ErrorException
     */
    protected abstract void passdownFilters(CLDataRequestBuilder builder) throws ErrorException;

    /**
     * Checks whether you can use the get-item endpoint.
     * 
     * @return <code>true</code> if the table can use the get-item endpoint, <code>false</code> if it
     *         must use the get-list endpoint.
     */
    protected abstract boolean canUseItemEndpoint();

    /**
     * Verifies that the passed down filters are the correct filters.
     * 
     * @param passedDownFilters
     *            The filters that are being passed to this table
     * @return {@code passedDownFilters}
     */
    protected abstract T verifyPassedDownFilters(T passedDownFilters);
}
