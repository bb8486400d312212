package sdk.cloud.core.config;

/** Stand-in (driver SDK, cloud core): a driver's configuration: its URL sub-protocol, log file and message component. */
public interface ICDriverConfiguration extends IConfiguration
{
    String getSubProtocolName();

    String getLogFileName();

    String getComponentName();

    int getComponentId();
}
