package sdk.sqlengine.executor.conversions;

import sdk.sqlengine.executor.datawrapper.ISqlDataWrapper;
import sdk.support.conv.ConversionResult;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): converts a value from one SQL type to another. */
public interface ISqlConverter
{
    ConversionResult convert(ISqlDataWrapper source, ISqlDataWrapper target) throws ErrorException;
}
