package sdk.cloud.core.config.mdef;

/** Stand-in (driver SDK, cloud core): a key and its value, as a metadata definition lists them. */
public interface ICommonPair
{
    String getKey();

    String getValue();
}
