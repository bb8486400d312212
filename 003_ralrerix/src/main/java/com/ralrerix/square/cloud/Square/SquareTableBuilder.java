/*
 * Builds Square table requests from filters the SQL engine pushes down, held in a multimap from
 * column index to comparison filters. verifyPassedDownFilters checks each column's filters, and
 * canUseItemEndpoint decides whether they pin exactly the item-endpoint columns. Then either
 * getItemEndpointColumnValues supplies those columns' values, or passdownFilters writes the
 * filters as query parameters. The filter handler is given the same multimap.
 */
package com.ralrerix.square.cloud.Square;

import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.ralrerix.square.cloud.Square.passdown.SquareFilterHandler;
import com.ralrerix.square.cloud.Square.passdown.SquareFilterPassdownInfo;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.config.mdef.OperationType;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLURIBuilder;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.table.AbstractBaseTableBuilder;
import com.ralrerix.square.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.square.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.square.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SquareTableBuilder extends AbstractBaseTableBuilder<Multimap<Integer, ComparisonFilter>>
{

	public SquareTableBuilder(MTableMetadata mdef, IWarningListener responseValueHandler, Multimap<Integer, ComparisonFilter> passedDownFilters)
	{
		super(mdef, responseValueHandler, passedDownFilters);
	}

	public SquareTableBuilder(MTableMetadata mdef, IWarningListener responseValueHandler)
	{
		// An empty immutable multimap means no filters have been passed down.
		this(mdef, responseValueHandler, ImmutableMultimap.<Integer, ComparisonFilter> of());
	}

	@Override
	public ICLFilterHandler createFilterHandler(ICLColumnResolver columnResolver, boolean checkAeFunctions)
	{
		return new SquareFilterHandler(getMetadata(), getWarningListener(), columnResolver, checkAeFunctions, m_passedDownFilters);
	}

	@Override
	protected boolean canUseItemEndpoint()
	{
		// If the helper accepts the filters, the check below also requires the filtered columns to
		// equal the item-endpoint set; item columns {0} with filters on {0, 3} would throw
		// VerifyException.
		if (SquareFilterPassdownInfo.canUseItemEndpoint(m_passedDownFilters, ((MTableMetadata) getMetadata()).getItemEndpointColumns()))
		{
			Verify.verify(m_passedDownFilters.keySet().equals(((MTableMetadata) getMetadata()).getItemEndpointColumns()));
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected Multimap<Integer, ComparisonFilter> verifyPassedDownFilters(Multimap<Integer, ComparisonFilter> requestOptions)
	{
		Set<Integer> itemEndpointColumnSet = ((MTableMetadata) getMetadata()).getItemEndpointColumns();

		Map<String, Set<OperationType>> opCompatibilityMap = getMetadata().getConnContext().getMetadata()
				.getOperatorCompatibilityMap();
		// Each column's filters are checked on their own. The multimap is returned unchanged when
		// every check passes; otherwise Guava's Verify throws VerifyException.
		for (Map.Entry<Integer, Collection<ComparisonFilter>> entry : requestOptions.asMap().entrySet())
		{
			Integer columnId = entry.getKey();
			//Get the comparison types
			if (itemEndpointColumnSet.contains(columnId))
			{
				//The item endpoint only supports a single EQUAL comparison, and there is no compatibility map.
				Verify.verify(entry.getValue().size() == 1);
				Verify.verify(entry.getValue().iterator().next().getOperation() == AEComparisonType.EQUAL);
			}
			else
			{
				Collection<ComparisonFilter> compFilters = entry.getValue();
				// Compatibility is looked up by column name; a column with no entry (null) allows
				// every operator below.
				Set<OperationType> supportedOperations = opCompatibilityMap.get(
						((ICLColumnMetadata) ((MTableMetadata) getMetadata()).getColumns().get(entry.getKey())).getName());

				// negativeBound marks a lower bound (GREATER_THAN or GREATER_THAN_OR_EQUAL),
				// positiveBound an upper bound (LESS_THAN or LESS_THAN_OR_EQUAL), and eq marks
				// EQUAL.
				boolean positiveBound = false;
				boolean negativeBound = false;
				boolean eq = false;

				// Allowed per column: one EQUAL alone, or at most one lower and one upper bound.
				// GREATER_THAN plus LESS_THAN_OR_EQUAL passes; EQUAL with any bound, or two
				// GREATER_THAN filters, fails on the second filter.
				for (ComparisonFilter compFilter : compFilters)
				{
					Verify.verify(compFilter.getColumn() == columnId.intValue());
					switch (compFilter.getOperation())
					{
						case EQUAL:
							Verify.verify(supportedOperations == null || supportedOperations.contains(OperationType.EQUAL));
							Verify.verify(!eq && !positiveBound && !negativeBound);
							eq = true;
							break;
						case GREATER_THAN:
							Verify.verify(supportedOperations == null || supportedOperations.contains(OperationType.GREATER_THAN));
							Verify.verify(!eq && !negativeBound);
							negativeBound = true;
							break;
						case GREATER_THAN_OR_EQUAL:
							Verify.verify(supportedOperations == null || supportedOperations.contains(OperationType.GREATER_THAN_OR_EQUAL));
							Verify.verify(!eq && !negativeBound);
							negativeBound = true;
							break;
						case LESS_THAN:
							Verify.verify(supportedOperations == null || supportedOperations.contains(OperationType.LESS_THAN));
							Verify.verify(!eq && !positiveBound);
							positiveBound = true;
							break;
						case LESS_THAN_OR_EQUAL:
							Verify.verify(supportedOperations == null || supportedOperations.contains(OperationType.LESS_THAN_OR_EQUAL));
							Verify.verify(!eq && !positiveBound);
							positiveBound = true;
							break;
						default:
							Verify.verify(false);
							break;
					}
				}

			}
		}
		return requestOptions;
	}

	@Override
	protected Map<Integer, String> getItemEndpointColumnValues() throws ErrorException
	{
		// The value for each item-endpoint column comes from its single EQUAL filter, as
		// verifyPassedDownFilters requires.
		assert !usingListEndpoint();
		Map<Integer, String> columnVals = new HashMap<Integer, String>();
		for (Integer itemColumn : ((MTableMetadata) getMetadata()).getItemEndpointColumns())
		{
			// verifyNotNull throws if the column's first filter is null; the value is sent in its
			// string form.
			columnVals.put(itemColumn, Verify.verifyNotNull(m_passedDownFilters.get(itemColumn).iterator().next()).getValue().getDataAsString());
		}
		return columnVals;
	}

	@Override
	protected void passdownFilters(CLDataRequestBuilder requestBuilder) throws ErrorException
	{
		CLURIBuilder uriBuilder = requestBuilder.getUriBuilder();

		List<ICLColumnMetadata> columns = ((MTableMetadata) getMetadata()).getColumns();
		Set<Integer> itemEndpointColumnSet = ((MTableMetadata) getMetadata()).getItemEndpointColumns();

		// Each filter sets one query parameter named from the column's query mapping: EQUAL uses
		// it as is, upper bounds add the prefix "end_" and lower bounds "begin_". A LESS_THAN
		// filter on a column mapped to "created_at" sets end_created_at.
		for (Map.Entry<Integer, ComparisonFilter> compareFilter : m_passedDownFilters.entries())
		{
			// The assertion expects no item-endpoint column among the filters on this path.
			assert ((!itemEndpointColumnSet.contains(compareFilter.getKey())));
			ComparisonFilter filter = compareFilter.getValue();
			String specificValue = specificValueHandler(filter);

			String key = null;
			switch (filter.getOperation())
			{
				case EQUAL:
					key = columns.get(filter.getColumn()).getQueryMapping();
					break;
					
				case LESS_THAN_OR_EQUAL:
					// Request descending order, then use the same end bound as LESS_THAN
					uriBuilder.addExclusiveQueryParamWithOverwrite("order", "desc");
					//Fall through
					
				case LESS_THAN: //fall through
					key = "end_" + columns.get(filter.getColumn()).getQueryMapping();
					break;
					
				case GREATER_THAN: 	//fall through
				case GREATER_THAN_OR_EQUAL:
					key = "begin_" + columns.get(filter.getColumn()).getQueryMapping();
					break;
				default:
					// Filters that passed verifyPassedDownFilters use only the five operations
					// above.
					throw new RuntimeException("Unsupported comparison type: " + filter.getOperation());
			}

			uriBuilder.addExclusiveQueryParamWithOverwrite(key, specificValue);
		}
	}

	/**
	 * Formats a filter value for the query string: BIT values become lowercase true or false, and
	 * all other types go through getDataAsString.
	 */
	private String specificValueHandler(ComparisonFilter filter) throws ErrorException
	{
		switch (filter.getValue().getMetadata().getType())
		{
			case -7: // BIT
				return filter.getValue().getData().getBoolean() == true ? "true" : "false";
			default:
				return filter.getValue().getDataAsString();
		}
	}

}
