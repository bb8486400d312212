package sdk.dsi.dataengine.filters;

import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;

/** Stand-in (driver SDK): a restriction on one metadata column that a metadata source may apply itself. */
public interface IFilter
{
    MetadataSourceColumnTag getColumnTag();

    /** Whether a value of the column passes. */
    boolean filter(DataWrapper value);
}
