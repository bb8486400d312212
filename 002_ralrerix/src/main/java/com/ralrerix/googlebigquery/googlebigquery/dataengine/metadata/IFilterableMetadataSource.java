package com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata;

import com.ralrerix.googlebigquery.dsi.dataengine.filters.IFilter;
import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.List;

/**
 * An interface for allowing filters down to an IMetadataSource
 *
 */
public interface IFilterableMetadataSource extends IMetadataSource
{
    /**
     * Filter rows in this row set with the given filters.
     *
     * @param i_filters filters to execute on the row set
     */
    public void passdownFilters(final List<IFilter> i_filters) throws ErrorException;

}
