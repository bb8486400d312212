package sdk.dsi.dataengine.interfaces;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): an array value: its element column, its elements, and its elements as rows. */
public interface IArray
{
    /** The column that describes the elements. */
    IColumn getBaseColumn();

    /** The elements from offset (0-based) on, count of them (all where count is negative), as a Java array. */
    Object createArray(long offset, int count) throws ErrorException;

    /** The same elements as a result set of (INDEX, VALUE) rows. */
    IResultSet createResultSet(long offset, int count);
}
