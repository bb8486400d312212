/*
 * Builds table requests from passed-down comparison filters, which are kept in a multimap keyed by
 * column index. verifyPassedDownFilters accepts only shapes it checks: exactly one equality filter
 * on each item endpoint column, and at most one equality on any other column whose query mapping
 * supports EQUAL. canUseItemEndpoint chooses between the item endpoint and the list endpoint. For
 * the item endpoint, getItemEndpointColumnValues reads one value per item column. For the list
 * endpoint, passdownFilters writes each filter onto the request's URI builder as a query
 * parameter. The same filter multimap is handed to the base class and to the filter handler.
 */
package com.ralrerix.concur.cloud.Concur;

import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.ralrerix.concur.cloud.Concur.passdown.ConcurFilterHandler;
import com.ralrerix.concur.cloud.Concur.passdown.ConcurFilterPassdownInfo;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.OperationType;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.AbstractBaseTableBuilder;
import com.ralrerix.concur.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.concur.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.concur.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.concur.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table builder that passes Concur filters down as query parameters.
 */
public class ConcurTableBuilder extends AbstractBaseTableBuilder<Multimap<Integer, ComparisonFilter>>
{

	/**
	 * The filters go to the base constructor, which stores them in m_passedDownFilters for the
	 * other methods to read.
	 */
	public ConcurTableBuilder(MTableMetadata in_metadata,
			IWarningListener in_warningListener,
			Multimap<Integer, ComparisonFilter> in_passedDownFilters) {
		super(in_metadata, in_warningListener, in_passedDownFilters);
	
	}
	
	public ConcurTableBuilder(MTableMetadata in_metadata, IWarningListener in_warningListener){
	   // An empty immutable multimap means no filters are passed down, so the item endpoint
	   // columns are not all filtered.
	   this(in_metadata, in_warningListener, ImmutableMultimap.<Integer, ComparisonFilter>of());
	}

	/**
	 * Where filters are parsed/processed
	 */
	@Override
    public ICLFilterHandler createFilterHandler(ICLColumnResolver in_columnResolver, boolean in_usingSingleParameterSet)
    {
        // The handler receives the same filter multimap this builder uses, along with the
        // single-parameter-set flag.
        return new ConcurFilterHandler(getMetadata(), getWarningListener(), in_columnResolver, in_usingSingleParameterSet, m_passedDownFilters);
    }
	
	@Override
	protected Map<Integer, String> getItemEndpointColumnValues()
	        throws ErrorException
	{
	    // Each item endpoint column has exactly one equality filter, so its value
	    // is taken from that filter.

	    assert( !usingListEndpoint() );
	    
	    Map<Integer, String> result = new HashMap<Integer, String>();

	    // A column with no entry gives an empty collection from get, so next() throws
	    // NoSuchElementException before verifyNotNull runs; every item column is therefore
	    // expected to be filtered.
	    Set<Integer> itemEndpointColumns = ((MTableMetadata) getMetadata()).getItemEndpointColumns();
	    for( Integer i : itemEndpointColumns )
	    {
	        Collection<ComparisonFilter> filters = m_passedDownFilters.get(i);
	        ComparisonFilter f = Verify.verifyNotNull( filters.iterator().next() );

	        // For example, if column 2 is filtered with = 'ABC', the result is {2: "ABC"}. The raw
	        // string form is used here, not filterValueToString.
	        result.put(i, f.getValue().getDataAsString());
	    }
	    return result;
	}

	/**
	 * Where filters are passed down
	 */
	@Override
	protected void passdownFilters(CLDataRequestBuilder in_request)
	        throws ErrorException
	{
        CLURIBuilder uriBuilder = in_request.getUriBuilder();

        List<ICLColumnMetadata> columns = ((MTableMetadata) getMetadata()).getColumns();

        Set<Integer> itemEndpointColumns = ((MTableMetadata) getMetadata()).getItemEndpointColumns();

        // entries() yields every filter, including several on one column, in the multimap's
        // iteration order.
        for( Map.Entry<Integer, ComparisonFilter> entry : m_passedDownFilters.entries() )
        {
            // Filters on item endpoint columns are only expected on the item endpoint path, never
            // here.
            assert( !itemEndpointColumns.contains(entry.getKey()) );

            ComparisonFilter f = entry.getValue();

            switch(f.getOperation())
            {
                // Add a case statement if you need to support some other operation
                case EQUAL:
                {
                    // The parameter name is the query mapping of the column the filter names, not
                    // the column in the multimap key.
                    String key = columns.get(f.getColumn()).getQueryMapping();
                    String value = filterValueToString(f);

                    // If two filters map to the same parameter name, the one iterated last wins.
                    uriBuilder.addExclusiveQueryParamWithOverwrite(key, value);
                    break;
                }

                default:
                {
                    // Any operation other than EQUAL aborts with an unchecked exception rather
                    // than an ErrorException.
                    throw new RuntimeException("Unsupported comparison type: " + f.getOperation());
                }
            }
        }
	}

	/**
	 * Returns true when the passed-down filters allow the item endpoint to be used.
	 */
	@Override
	protected boolean canUseItemEndpoint()
	{
	    if ( ConcurFilterPassdownInfo.canUseItemEndpoint( m_passedDownFilters, ((MTableMetadata) getMetadata()).getItemEndpointColumns() ) )
	    {
	        // Once item endpoint use is allowed, a filter on any column outside the item set
	        // throws VerifyException instead of returning false.
	        Verify.verify(m_passedDownFilters.keySet().equals(((MTableMetadata) getMetadata()).getItemEndpointColumns()));
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}

	/**
	 * Checks that the passed-down filters have a supported type and number.
	 */
	@Override
	protected Multimap<Integer, ComparisonFilter> verifyPassedDownFilters(Multimap<Integer, ComparisonFilter> in_passedDownFilters)
	{
        // Verify only the filter shapes that are known to work

        Set<Integer> itemEndpointColumns = ((MTableMetadata) getMetadata()).getItemEndpointColumns();

        // This map is keyed by query mapping and gives the operations the service accepts for each
        // parameter.
        Map<String, Set<OperationType>> opCompat = this.getMetadata().getConnContext().getMetadata().getOperatorCompatibilityMap();
        
        // asMap groups the filters per column, so each entry holds all the filters on one column.
        for( Map.Entry<Integer, Collection<ComparisonFilter>> entry : in_passedDownFilters.asMap().entrySet() )
        {
            Integer column = entry.getKey();
            if( itemEndpointColumns.contains(column) )
            {
                // This is a column for the item endpoint
                // It takes a single equality filter
                Verify.verify( entry.getValue().size() == 1 );
                Verify.verify( entry.getValue().iterator().next().getOperation() == AEComparisonType.EQUAL );
            }
            else
            {
               // This is NOT a column for the item endpoint
                // We allow only one equality per column
                Collection<ComparisonFilter> filters = entry.getValue();
                // The column index is used to reach the column's query mapping, which is then
                // looked up in the compatibility map.
                String compatMapKey = ((MTableMetadata) getMetadata()).getColumns().get(entry.getKey()).getQueryMapping();

                Set<OperationType> supportedOps = opCompat.get(compatMapKey);
                
                boolean seenEquality = false;
                for( ComparisonFilter f : filters )
                {
                    Verify.verify(f.getColumn() == column);
                    Verify.verify(f.getOperation() == AEComparisonType.EQUAL);
                    Verify.verify(supportedOps.contains(OperationType.EQUAL));
                    // A second equality filter on the same column fails here. For example, a = 1
                    // AND a = 2 trips this check on its second filter.
                    Verify.verify(!seenEquality);

                    seenEquality = true;
                }
            }
        }
        // The input is returned unchanged; any shape not checked above throws VerifyException
        // instead.
        return in_passedDownFilters;
	}
	
	private String filterValueToString(ComparisonFilter in_filter) throws ErrorException
	{
	    TypeMetadata filterMetadata = in_filter.getValue().getMetadata();
	    // The JDBC type code picks the format. A BIT value that is true becomes "true", and every
	    // other type falls back to its string form.
	    switch(filterMetadata.getType())
	    {
	    // Add a case statement here if you have to pass down something other than a string
            case Types.BIT:
            {
                return in_filter.getValue().getData().getBoolean() ? "true" : "false";
            }
            
            default:
            {
                return in_filter.getValue().getDataAsString();
            }
	    }
	}
}
