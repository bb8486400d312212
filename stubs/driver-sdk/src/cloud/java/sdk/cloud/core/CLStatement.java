package sdk.cloud.core;

import sdk.cloud.core.dataengine.CLDataEngine;
import sdk.dsi.core.impl.DSIStatement;
import sdk.dsi.dataengine.interfaces.IDataEngine;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK, cloud core): a statement of a cloud connection; its queries run on the driver's CLDataEngine. */
public class CLStatement extends DSIStatement
{
    public CLStatement(CLConnection connection) throws ErrorException
    {
        super(connection);
    }

    @Override
    public IDataEngine createDataEngine() throws ErrorException
    {
        return new CLDataEngine(this);
    }
}
