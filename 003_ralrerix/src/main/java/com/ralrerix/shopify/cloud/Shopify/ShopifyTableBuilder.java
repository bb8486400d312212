/*
 * Builds the request for one table from a multimap of equality filters keyed by column index. When
 * those filters cover exactly the table's item-endpoint columns, their values are read out for
 * that endpoint; otherwise each filter becomes an exclusive query parameter on the request URI.
 * verifyPassedDownFilters requires exactly one EQUAL filter per column and a compatible query
 * mapping for each non-item column. The filter handler made by createFilterHandler is given the
 * same filters, so later merges start from what this builder already holds.
 */
package com.ralrerix.shopify.cloud.Shopify;

import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.ralrerix.shopify.cloud.Shopify.passdown.ShopifyFilterHandler;
import com.ralrerix.shopify.cloud.Shopify.passdown.ShopifyFilterPassdownInfo;
import com.ralrerix.shopify.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.shopify.cloud.core.config.mdef.OperationType;
import com.ralrerix.shopify.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.shopify.cloud.core.data.CLURIBuilder;
import com.ralrerix.shopify.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.shopify.cloud.core.dataengine.table.AbstractBaseTableBuilder;
import com.ralrerix.shopify.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.shopify.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.shopify.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.shopify.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.shopify.support.IWarningListener;
import com.ralrerix.shopify.support.exceptions.ErrorException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopifyTableBuilder extends AbstractBaseTableBuilder<Multimap<Integer, ComparisonFilter>>
{
  public ShopifyTableBuilder(final MTableMetadata table, final IWarningListener warningListener,
      final Multimap<Integer, ComparisonFilter> passedDownFilters)
  {
    super(table, warningListener, passedDownFilters);
  }

  public ShopifyTableBuilder(final MTableMetadata table, final IWarningListener warningListener)
  {
    // An empty immutable multimap means the builder starts with no passed-down filters.
    this(table, warningListener, ImmutableMultimap.<Integer, ComparisonFilter>of());
  }

  @Override
  public ICLFilterHandler createFilterHandler(ICLColumnResolver columnResolver, boolean warnOnMultiTable)
  {
    // Passing m_passedDownFilters lets the handler's merge treat them as the filters already in
    // the request.
    return new ShopifyFilterHandler(getMetadata(), getWarningListener(), columnResolver, warnOnMultiTable,
        m_passedDownFilters);
  }

  @Override
  protected Map<Integer, String> getItemEndpointColumnValues() throws ErrorException
  {
    // Only meaningful on the item-endpoint path, where canUseItemEndpoint has confirmed the filter
    // keys equal the item-endpoint columns.
    assert (!usingListEndpoint());
    Map<Integer, String> values = new HashMap<>();
    for (int col : getMetadata().getItemEndpointColumns())
    {
      // The first filter is the only one, because verifyPassedDownFilters allows exactly one per
      // column; a column with no filter would make next() throw before verifyNotNull runs.
      // Example: item columns {0} with an EQUAL filter of value "123" gives {0: "123"}.
      ComparisonFilter filter = Verify
          .verifyNotNull(m_passedDownFilters.get(col).iterator().next());
      final String value = filter.getValue().getDataAsString();
      values.put(col, value);
    }
    return values;
  }

  @Override
  protected void passdownFilters(CLDataRequestBuilder requestBuilder) throws ErrorException
  {
    CLURIBuilder uriBuilder = requestBuilder.getUriBuilder();

    List<ICLColumnMetadata> columns = getMetadata().getColumns();

    Set<Integer> itemEndpointColumns = getMetadata().getItemEndpointColumns();
    for (Map.Entry<Integer, ComparisonFilter> f : m_passedDownFilters.entries())
    {
      // On the list path no item-endpoint column may be filtered; assertions only check this when
      // enabled.
      assert (!itemEndpointColumns.contains(f.getKey()));
      final ComparisonFilter cf = f.getValue();
      switch (cf.getOperation())
      {
        case EQUAL:
          // The query parameter name comes from the filter's own column mapping, which
          // verifyPassedDownFilters has checked matches the map key for non-item columns.
          uriBuilder.addExclusiveQueryParamWithOverwrite(columns.get(cf.getColumn()).getQueryMapping(),
              cf.getValue().getDataAsString());
          break;
        default:
          // Only EQUAL reaches here after verification, so any other operation is an unchecked
          // failure.
          throw new RuntimeException("Unsupported comparison type: " + cf.getOperation());
      }
    }
  }

  @Override
  protected boolean canUseItemEndpoint()
  {
    if (ShopifyFilterPassdownInfo.canUseItemEndpoint(m_passedDownFilters,
        getMetadata().getItemEndpointColumns()))
    {
      // Every item column having an EQUAL filter is not enough: the filtered columns must also be
      // exactly the item columns, or Verify throws.
      Verify.verify(m_passedDownFilters.keySet().equals(getMetadata().getItemEndpointColumns()));
      return true;
    }

    return false;
  }

  @Override
  protected Multimap<Integer, ComparisonFilter> verifyPassedDownFilters(
      Multimap<Integer, ComparisonFilter> filters)
  {
    MTableMetadata table = getMetadata();
    Set<Integer> itemEndpointColumns = table.getItemEndpointColumns();
    // Operator compatibility is looked up by each column's query mapping string, not by column
    // index.
    Map<String, Set<OperationType>> opCompMap = getMetadata().getConnContext().getMetadata()
        .getOperatorCompatibilityMap();

    for (Map.Entry<Integer, Collection<ComparisonFilter>> v : filters.asMap().entrySet())
    {
      // Each column must carry exactly one filter and it must be EQUAL; a violation throws
      // VerifyException.
      Verify.verify(v.getValue().size() == 1);
      Verify.verify(v.getValue().iterator().next().getOperation() == AEComparisonType.EQUAL);

      Integer key = v.getKey();
      if (!itemEndpointColumns.contains(key))
      {
        Collection<ComparisonFilter> value = v.getValue();
        // Non-item columns must map to a query field whose operator compatibility entry allows
        // EQUAL; a missing entry fails the verification too.
        Set<OperationType> opComp = opCompMap.get(table.getColumns().get(v.getKey()).getQueryMapping());
        // The filter's recorded column must match the key it is stored under.
        Verify.verify(value.iterator().next().getColumn() == key.intValue());
        Verify.verify(null != opComp && opComp.contains(OperationType.EQUAL));
      }
    }
    // The multimap is returned unchanged once every check passes.
    return filters;
  }
}
