/*
 * Source of a table's id, column names and rows; close does nothing unless overridden.
 */
package com.zenvatra.rdfmapping.tabulardata;

import java.io.Closeable;
import java.util.List;

public interface TabularDataProvider extends Closeable, AutoCloseable {

    String getId();

    List<String> getColumnNames();

    Iterable<TabularDataRow> getRows();

    @Override
    default void close() {}
}
