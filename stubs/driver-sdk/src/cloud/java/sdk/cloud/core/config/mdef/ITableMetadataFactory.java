package sdk.cloud.core.config.mdef;

import java.util.Collection;
import java.util.Map;

import sdk.cloud.core.ICLConnectionContext;
import sdk.cloud.core.dataengine.metadata.CLFlags;
import sdk.cloud.core.dataengine.metadata.CLIdentifier;
import sdk.cloud.core.dataengine.metadata.ICLTableMetadata;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK, cloud core): makes the metadata of one table (and the factories of the tables it leads to). */
public interface ITableMetadataFactory
{
    CLIdentifier getId();

    CLFlags getFlags();

    /** The table's metadata; the tables made so far are given, by id. */
    ICLTableMetadata create(ICLConnectionContext context, Map<CLIdentifier, ICLTableMetadata> alreadyCreated) throws ErrorException;

    /** Adds the factories of the tables this one leads to (its views and child tables). */
    void createSubFactories(Collection<ITableMetadataFactory> factories);

    /** The parameter values that replace the placeholders of the table's names and endpoints. */
    Map<String, String> getParameters();
}
