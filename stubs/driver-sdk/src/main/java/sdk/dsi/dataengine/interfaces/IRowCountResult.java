package sdk.dsi.dataengine.interfaces;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a result that is a count of rows changed. */
public interface IRowCountResult extends IResults
{
    long getRowCount() throws ErrorException;

    boolean hasRowCount();

    default void close()
    {
    }
}
