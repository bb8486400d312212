package sdk.cloud.core.dataengine.table;

import sdk.cloud.core.dataengine.metadata.CLIdentifier;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.support.ILogger;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK, cloud core): one row a cloud service answered, as the driver's unmarshaller read it. */
public interface ICLRow
{
    /** The value of a column (0-based); true where more of it is left past maxSize. */
    boolean getData(int column, long offset, long maxSize, DataWrapper data, ILogger log) throws ErrorException;

    /** Whether the row stands for no record (a null in the answer). */
    boolean isNullRow();

    /** A collection the row holds, as a child table of the given table. */
    ICLCollectionTable openCollectionAsTable(CLIdentifier collection, ChildTable parentTable, ILogger log) throws ErrorException;
}
