package sdk.dsi.dataengine.filters;

import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;

/**
 * Stand-in (driver SDK): a restriction of a catalog metadata call on one column, offered to the
 * driver's metadata source so that it can leave out rows before they are read.
 */
public interface IFilter
{
    /** The column the restriction is on. */
    MetadataSourceColumnTag getColumnTag();

    /** Whether the value passes the restriction. */
    boolean filter(DataWrapper value);
}
