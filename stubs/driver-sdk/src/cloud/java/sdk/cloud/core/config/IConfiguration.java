package sdk.cloud.core.config;

import java.util.Map;

import sdk.dsi.core.utilities.Variant;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK, cloud core): the settings a component takes: required, optional, and defaults. */
public interface IConfiguration
{
    Iterable<Variant> getRequired();

    Iterable<Variant> getOptional();

    Map<Variant, Variant> getDefault() throws ErrorException;
}
