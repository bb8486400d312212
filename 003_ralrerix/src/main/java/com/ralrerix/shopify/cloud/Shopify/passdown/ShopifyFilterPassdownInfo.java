/*
 * Holds an immutable multimap of comparison filters keyed by column index and decides which of
 * them join a request. and() concatenates two infos column by column, and getPassedDownFilters
 * takes the first filter of each column, keeps those that fit the chosen endpoint, then appends
 * the filters already in the request. The static canUseItemEndpoint tests whether every required
 * column has an EQUAL filter.
 */
package com.ralrerix.shopify.cloud.Shopify.passdown;

import com.google.common.base.Preconditions;
import com.google.common.base.Verify;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.ralrerix.shopify.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.shopify.cloud.core.passdown.FilterPassdownInfo;
import com.ralrerix.shopify.sqlengine.aeprocessor.aetree.AEComparisonType;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ShopifyFilterPassdownInfo
    extends FilterPassdownInfo<Multimap<Integer, ComparisonFilter>>
{
  /**
   * Shared instance with no filters; only the protected constructor produces an empty info.
   */
  public static final ShopifyFilterPassdownInfo EMPTY = new ShopifyFilterPassdownInfo();

  public ShopifyFilterPassdownInfo(ComparisonFilter filter)
  {
    super(ImmutableListMultimap.of(filter.getColumn(), filter));
  }

  public ShopifyFilterPassdownInfo(Multimap<Integer, ComparisonFilter> filters)
  {
    super(ImmutableListMultimap.copyOf(filters));
    // Empty results must use EMPTY, which and() does, so this constructor rejects an empty
    // multimap.
    Preconditions.checkArgument(!getFilters().isEmpty());
  }

  protected ShopifyFilterPassdownInfo()
  {
    super(ImmutableMultimap.<Integer, ComparisonFilter>of());
  }

  /**
   * Returns a Multimap containing all the filters that can be passed down in this request
   */
  @Override
  public Multimap<Integer, ComparisonFilter> getPassedDownFilters(Set<Integer> itemEndpointColumns,
      Multimap<Integer, ComparisonFilter> existingRequestFilters, Set<Object> fullyPassedDown)
  {
    // A request already filtering exactly the item-endpoint columns is returned as is, adding
    // nothing and recording nothing in fullyPassedDown.
    if (!itemEndpointColumns.isEmpty() && itemEndpointColumns.equals(existingRequestFilters.keySet()))
    {
      return existingRequestFilters;
    }
    else
    {
      // Otherwise the existing request must filter no item-endpoint column.
      Verify.verify(Collections.disjoint(itemEndpointColumns, existingRequestFilters.keySet()));
      // Decided once for the whole merge. Example: item columns {1}, no existing filters, EQUAL
      // filters on columns 1 and 3: the endpoint is usable, so column 1 is added and column 3
      // skipped, giving {1}.
      boolean canUseItemEndpoint = canUseItemEndpoint(itemEndpointColumns, existingRequestFilters);
      ImmutableListMultimap.Builder<Integer, ComparisonFilter> result = ImmutableListMultimap.<Integer, ComparisonFilter>builder();

      for (Map.Entry<Integer, Collection<ComparisonFilter>> f : m_filters.asMap().entrySet())
      {
        // Only the first filter of each column is considered
        boolean theColumnAlreadyInRequest = !existingRequestFilters.get(f.getKey()).isEmpty();
        Integer column = f.getKey();
        ComparisonFilter filter = f.getValue().iterator().next();
        switch (filter.getOperation())
        {
          case EQUAL:
            // A filter joins only when its column is not yet filtered and its column is an
            // item-endpoint column exactly when the item endpoint was chosen.
            if (theColumnAlreadyInRequest == false && canUseItemEndpoint == itemEndpointColumns.contains(column))
            {
              result.put(column, filter);
              if (!filter.isPartiallyPassedDown())
              {
                fullyPassedDown.add(filter.getKey());
              }
            }
            break;
          default:
            throw new RuntimeException("Unsupported operation: " + filter.getOperation());
        }
      }

      // Existing filters go after the new ones; the new ones skipped any column already present,
      // so each column's filters come from one source.
      result.putAll(existingRequestFilters);

      return result.build();
    }
  }

  @Override
  protected boolean canUseItemEndpoint(Set<Integer> requiredColumns,
      Multimap<Integer, ComparisonFilter> existingRequestFilters)
  {
    // A filter already in the request on a non-required column rules out the item endpoint.
    if (!requiredColumns.containsAll(existingRequestFilters.keySet()))
    {
      return false;
    }

    // Works on a copy so the caller's multimap is not changed.
    Multimap<Integer, ComparisonFilter> columnsForMerge = ArrayListMultimap.create(existingRequestFilters);
    columnsForMerge.putAll(m_filters);
    return canUseItemEndpoint(columnsForMerge, requiredColumns);
  }

  public static ShopifyFilterPassdownInfo and(ShopifyFilterPassdownInfo filter1,
      ShopifyFilterPassdownInfo filter2)
  {
    Multimap<Integer, ComparisonFilter> f1 = filter1.m_filters;
    Multimap<Integer, ComparisonFilter> f2 = filter2.m_filters;

    // When either side is empty, the other instance is returned without copying.
    if (f1.isEmpty() && f2.isEmpty())
    {
      return EMPTY;
    }
    else if (f1.isEmpty())
    {
      return filter2;
    }
    else if (f2.isEmpty())
    {
      return filter1;
    }
    else
    {
      ImmutableListMultimap.Builder<Integer, ComparisonFilter> builder = ImmutableListMultimap.<Integer, ComparisonFilter>builder();
      for (Integer col : Sets.union(f1.keySet(), f2.keySet()))
      {
        // f1's filters come before f2's, and getPassedDownFilters uses only the first. Example: f1
        // {2:[a]} and f2 {2:[b], 5:[c]} give {2:[a, b], 5:[c]}.
        Iterable<ComparisonFilter> filters = Iterables.concat(f1.get(col), f2.get(col));
        builder.putAll(col, filters);
      }
      return new ShopifyFilterPassdownInfo(builder.build());
    }
  }

  public static boolean canUseItemEndpoint(Multimap<Integer, ComparisonFilter> filters, Set<Integer> requiredColumns)
  {
    // An empty required set never allows the item endpoint.
    if (requiredColumns.isEmpty())
    {
      return false;
    }

    // Once a column has an EQUAL filter, the labelled continue moves to the next column; any
    // column without one returns false.
    allColumns: for (Integer col : requiredColumns)
    {
      for (ComparisonFilter f : filters.get(col))
      {
        if (f.getOperation() == AEComparisonType.EQUAL)
        {
          continue allColumns;
        }
      }
      return false;
    }
    return true;
  }
}
