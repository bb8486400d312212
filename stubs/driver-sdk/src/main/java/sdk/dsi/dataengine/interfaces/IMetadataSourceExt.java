package sdk.dsi.dataengine.interfaces;

import java.util.List;

import sdk.dsi.dataengine.filters.IFilter;

/** Stand-in (driver SDK): a metadata source that takes restrictions down; those it applies it removes from the list. */
public interface IMetadataSourceExt extends IMetadataSource
{
    void passdownFilters(List<IFilter> filters);
}
