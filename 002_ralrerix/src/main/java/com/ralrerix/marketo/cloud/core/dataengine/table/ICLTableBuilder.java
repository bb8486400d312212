/*
 * Contract for objects that build a readable table for a query and may offer a filter handler;
 * being AutoCloseable, they can be closed with try-with-resources.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.marketo.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Map;
import java.util.Set;

public interface ICLTableBuilder extends AutoCloseable {
    /**
     * neededColumns holds column indices; neededVirtualTables is keyed by virtual table id.
     */
    ICLTable build(final Set<Integer> neededColumns,
            final Map<CLIdentifier, Set<Integer>> neededVirtualTables) throws ErrorException;
    ICLFilterHandler createFilterHandler(final ICLColumnResolver colResolver, final boolean skipUnsupportedFilters);
}

/* vim: set ts=4 expandtab sw=4 sts=4: */
