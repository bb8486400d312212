package sdk.dsi.dataengine.interfaces;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a result that is an error. */
public interface IErrorResult extends IResults
{
    ErrorException getError();
}
