package sdk.dsi.dataengine.interfaces;

import java.util.List;

import sdk.dsi.core.impl.DSIDriver;
import sdk.dsi.utilities.DSIMessageKey;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): prepares queries and makes metadata sources for a statement. */
public interface IDataEngine
{
    IQueryExecutor prepare(String sql) throws ErrorException;

    /** Prepares a batch of statements as one executor; engines that offer none refuse. */
    default IQueryExecutor prepareBatch(List<String> queries) throws ErrorException
    {
        throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.NOT_IMPLEMENTED.name());
    }

    /** The next queries are run at once, with no separate prepare step. */
    default void setDirectExecute()
    {
    }

    /** Whether the application needs the result's metadata before it executes. */
    default void setMetadataNeeded(boolean metadataNeeded)
    {
    }

    void close();
}
