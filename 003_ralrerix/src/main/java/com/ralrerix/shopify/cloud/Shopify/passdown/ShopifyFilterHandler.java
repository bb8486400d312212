/*
 * Turns SQL comparisons into ShopifyFilterPassdownInfo objects, combines them with AND, and merges
 * the result with the filters a table builder already holds. A comparison becomes a single-filter
 * info, an AND concatenates filters per column, and an expression that is not passed down becomes
 * the shared EMPTY info. Merging defers to getPassedDownFilters with the table's item-endpoint
 * columns, and a non-empty merge yields a new ShopifyTableBuilder for the same table and warning
 * listener.
 */
package com.ralrerix.shopify.cloud.Shopify.passdown;

import com.google.common.base.Preconditions;
import com.google.common.collect.Multimap;
import com.ralrerix.shopify.cloud.Shopify.ShopifyTableBuilder;
import com.ralrerix.shopify.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.shopify.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.shopify.cloud.core.handler.CLSimpleFilterHandler;
import com.ralrerix.shopify.cloud.core.passdown.CLConstantValue;
import com.ralrerix.shopify.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.shopify.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.shopify.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.shopify.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.shopify.support.IWarningListener;
import com.ralrerix.shopify.support.exceptions.ErrorException;

import java.util.Set;

public class ShopifyFilterHandler
    extends CLSimpleFilterHandler<ShopifyFilterPassdownInfo, Multimap<Integer, ComparisonFilter>>
{
  private final IWarningListener m_warningListener;
  private final ICLFilterPassdownSupport m_passdownSupport;

  public ShopifyFilterHandler(MTableMetadata table, IWarningListener warningListener,
      ICLColumnResolver columnResolver, boolean warnOnMultiTable,
      Multimap<Integer, ComparisonFilter> passedDownFilters)
  {
    super(table, columnResolver, warnOnMultiTable, passedDownFilters);
    // Rejects a null listener here, because it is handed on to every builder this handler creates.
    m_warningListener = Preconditions.checkNotNull(warningListener);
    // Created once from the table metadata and returned on every getPassdownSupport call.
    m_passdownSupport = new ShopifyMDefBasedFilterPassdownSupport(table);
  }

  @Override
  protected ICLTableBuilder getNewBuilderImpl(Multimap<Integer, ComparisonFilter> passedDownFilters)
  {
    if (passedDownFilters.isEmpty())
    {
      // An empty merge produces null rather than a builder with no filters.
      return null;
    }
    else
    {
      return new ShopifyTableBuilder(getTable(), m_warningListener, passedDownFilters);
    }
  }

  @Override
  protected ICLFilterPassdownSupport getPassdownSupport()
  {
    return m_passdownSupport;
  }

  @Override
  protected Multimap<Integer, ComparisonFilter> merge(Multimap<Integer, ComparisonFilter> filters1,
      ShopifyFilterPassdownInfo filters2, Set<Object> fullyPassedDown)
  {
    // filters1 are the filters already in the request and filters2 the new candidates; keys of
    // filters that are passed down in full are added to fullyPassedDown.
    return filters2.getPassedDownFilters(getTable().getItemEndpointColumns(), filters1, fullyPassedDown);
  }

  @Override
  protected ShopifyFilterPassdownInfo doPassdownComparison(Object key, int column, AEComparisonType op,
      CLConstantValue value) throws ErrorException
  {
    // The key is stored in the filter so getPassedDownFilters can record it in fullyPassedDown.
    return new ShopifyFilterPassdownInfo(new ComparisonFilter(key, column, op, value));
  }

  @Override
  protected ShopifyFilterPassdownInfo doPassdownAnd(ShopifyFilterPassdownInfo filter1,
      ShopifyFilterPassdownInfo filter2)
  {
    return ShopifyFilterPassdownInfo.and(filter1, filter2);
  }

  @Override
  protected ShopifyFilterPassdownInfo notPassedDownResult()
  {
    // The shared EMPTY instance is returned instead of a new empty info each time.
    return ShopifyFilterPassdownInfo.EMPTY;
  }
}
