package sdk.jdbc.jdbc42;

import java.util.ArrayList;

import sdk.dsi.dataengine.utilities.ParameterMetadata;
import sdk.jdbc.jdbc41.S41ParameterMetaData;
import sdk.support.ILogger;
import sdk.support.IWarningListener;

/** Stand-in (driver SDK): the JDBC 4.2 parameter metadata. */
public class S42ParameterMetaData extends S41ParameterMetaData
{
    public S42ParameterMetaData(ArrayList<ParameterMetadata> parameters, ILogger logger, IWarningListener warningListener)
    {
        super(parameters, logger, warningListener);
    }
}
