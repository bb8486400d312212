package com.ralrerix.marketo.cloud.core.dataengine.table;

/**
 * The interface for a collection table.
 */
public interface ICLCollectionTable extends ICLTable {

    /**
     * Indicates the current row number.
     * @return The current row number.
     */
    int getCurrentRow();

}

/* vim: set ts=4 expandtab sw=4 sts=4: */
